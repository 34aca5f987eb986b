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
  done
  # aapt v1 rejects <id name="x"/> in values files
  find "aar/$n/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
done
