#!/usr/bin/env bash
# Unzips each copied AAR under target/aar/<name>/ and its classes (classes.jar, libs/*.jar) into target/classes.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p aar classes
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  rm -rf "aar/$n" && mkdir -p "aar/$n" && unzip -qo "$f" -d "aar/$n"
  for j in "aar/$n/classes.jar" aar/"$n"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d classes -x 'META-INF/*' || true
    # Kotlin finds top-level extensions (core-ktx's doOnPreDraw, isVisible) through these
    [ -f "$j" ] && unzip -qo "$j" 'META-INF/*.kotlin_module' -d classes 2>/dev/null || true
  done
  # aapt v1 rejects <id name="x"/> in values files
  find "aar/$n/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
done
# SmartRefreshLayout 2.1.0 is built against the support library: rename to androidx (what Jetifier does)
find classes/com/scwang -name '*.class' -exec python3 ../jetify.py {} +
