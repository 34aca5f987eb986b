// Stand-in for the AMap location SDK (com.amap.api.location) AMapLocationClient. AMap's positioning servers can't be
// reached, so this working replacement hands on to the platform: LocationManager gives the fix (a fresh last-known
// fix, else the first update, else a timeout error) and Geocoder the address, province, city and district.
// Results reach the listener on the main thread. The API key is kept; privacy consent must be given before a client
// is made, as the caller's try around the constructor expects.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static volatile String apiKey;
    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    /** How long to wait for a first fix. */
    static final long FIX_TIMEOUT_MS = 30_000L;
    /** A last-known fix younger than this is used at once. */
    static final long MAX_FIX_AGE_MS = 2 * 60_000L;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private LocationListener updates;
    private Runnable timeout;
    /**
     * Bumped by each start and by onDestroy; fixes and deliveries carrying an older value are
     * dropped, so only the latest request reaches the listener.
     */
    private int generation;
    private boolean destroyed;

    public AMapLocationClient(Context context) throws Exception {
        if (context == null) throw new IllegalArgumentException("context is null");
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("隐私合规校验未通过，请先调用 updatePrivacyShow 和 updatePrivacyAgree");
        }
        this.context = context.getApplicationContext();
    }

    /**
     * The key is only stored; no AMap service is ever contacted with it.
     */
    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** The app always asks for one fix with its address, which is what this replacement gives. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (destroyed) return;
        stopUpdates();
        final int gen = ++generation;
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            deliver(gen, new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限",
                    "定位权限被禁用，请授予应用定位权限"));
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        final String provider = lm == null ? null : pickProvider(lm);
        if (provider == null) {
            deliver(gen, new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NO_PROVIDER, "定位失败，没有可用的定位来源",
                    "系统定位服务未开启或没有可用的定位提供者"));
            return;
        }
        try {
            Location last = lm.getLastKnownLocation(provider);
            // A last-known fix at most two minutes old is used without waiting; one taken 90 s ago
            // is geocoded at once.
            if (last != null && System.currentTimeMillis() - last.getTime() <= MAX_FIX_AGE_MS) {
                resolve(gen, last);
                return;
            }
            updates = new LocationListener() {
                @Override
                public void onLocationChanged(Location fix) {
                    if (gen != generation) return;
                    stopUpdates();
                    resolve(gen, fix);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                }
            };
            // Updates are asked every 1 s with no distance filter; the first fix or the 30 s
            // timeout removes them through stopUpdates.
            lm.requestLocationUpdates(provider, 1000L, 0f, updates, Looper.getMainLooper());
            timeout = () -> {
                stopUpdates();
                deliver(gen, new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_TIMEOUT, "定位超时",
                        "在 " + FIX_TIMEOUT_MS / 1000 + " 秒内没有从 " + provider + " 得到定位"));
            };
            main.postDelayed(timeout, FIX_TIMEOUT_MS);
        } catch (SecurityException e) {
            stopUpdates();
            deliver(gen, new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限",
                    String.valueOf(e.getMessage())));
        }
    }

    public void onDestroy() {
        destroyed = true;
        generation++;
        stopUpdates();
        listener = null;
    }

    private boolean hasPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private String pickProvider(LocationManager lm) {
        // The network provider wins; otherwise the first enabled provider other than passive is
        // used, so a device with only GPS on uses GPS.
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return LocationManager.NETWORK_PROVIDER;
        for (String p : lm.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(p)) return p;
        }
        return null;
    }

    private void stopUpdates() {
        if (timeout != null) main.removeCallbacks(timeout);
        timeout = null;
        if (updates != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) lm.removeUpdates(updates);
            updates = null;
        }
    }

    /** Adds the address, then delivers the fix. */
    private void resolve(int gen, Location fix) {
        final AMapLocation result = new AMapLocation(fix);
        if (!Geocoder.isPresent()) {
            deliver(gen, result);
            return;
        }
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    fillAddress(result, addresses, null);
                    deliver(gen, result);
                }

                @Override
                public void onError(String errorMessage) {
                    fillAddress(result, null, errorMessage);
                    deliver(gen, result);
                }
            });
        } else {
            new Thread(() -> {
                List<Address> addresses = null;
                String error = null;
                try {
                    addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                } catch (Exception e) {
                    error = e.getMessage();
                }
                fillAddress(result, addresses, error);
                deliver(gen, result);
            }, "AMapLocation-geocode").start();
        }
    }

    private static void fillAddress(AMapLocation result, List<Address> addresses, String error) {
        if (addresses == null || addresses.isEmpty()) {
            result.setAddress("", "", "", "", error != null ? "逆地理编码失败：" + error : "没有逆地理编码结果");
            return;
        }
        Address a = addresses.get(0);
        String province = orEmpty(a.getAdminArea());
        String city = orEmpty(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
        String district = orEmpty(a.getSubLocality());
        String line;
        if (a.getMaxAddressLineIndex() >= 0) {
            line = orEmpty(a.getAddressLine(0));
        } else {
            List<String> parts = new ArrayList<>();
            for (String s : new String[]{province, city, district, a.getThoroughfare(), a.getFeatureName()}) {
                if (s != null && !s.isEmpty() && !parts.contains(s)) parts.add(s);
            }
            line = String.join("", parts);
        }
        result.setAddress(line, province, city, district, "");
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Runs on the main thread and drops the result if the client was destroyed or restarted since
     * gen was taken, or if no listener is set then.
     */
    private void deliver(int gen, AMapLocation result) {
        main.post(() -> {
            if (!destroyed && gen == generation && listener != null) listener.onLocationChanged(result);
        });
    }
}
