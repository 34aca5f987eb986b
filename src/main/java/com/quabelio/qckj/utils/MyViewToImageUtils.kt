package com.quabelio.qckj.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import android.widget.Toast
import com.common.utils.LogUtil
import java.io.File
import java.io.FileOutputStream

/**
 * 把 View 画成图片，以 PNG 存到应用的图片目录（外部 Pictures，没有时用内部 files/Pictures）
 */
class MyViewToImageUtils private constructor() {

    companion object {
        private val sInstance by lazy { MyViewToImageUtils() }

        fun getInstance(): MyViewToImageUtils = sInstance
    }

    /**
     * @return 保存的文件，失败为 null
     */
    fun viewToLocal(context: Context, view: View): File? {
        return try {
            if (view.width <= 0 || view.height <= 0) {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            }
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
            dir.mkdirs()
            val file = File(dir, "invite_${System.currentTimeMillis()}.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            bitmap.recycle()
            Toast.makeText(context, "图片已保存", Toast.LENGTH_SHORT).show()
            file
        } catch (e: Throwable) {
            LogUtil.e("viewToLocal>>${e.message}")
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show()
            null
        }
    }
}
