#!/usr/bin/env bash
# What the Android Gradle plugin would do for resources: aapt (Debian's, v1) compiles src/main/res with every AAR's
# res/ into target/resources.ap_ (read by Robolectric) and one R.java, copied into each package that reads R.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root="$app/.."
aars="$root/android-libs/target/aar"
gen="$app/target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen/tmp"
args=()
for d in "$aars"/*/res; do [ -d "$d" ] && args+=(-S "$d"); done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  -S "$root/src/main/res" "${args[@]}" "${assets[@]}" -J "$gen/tmp" -F "$app/target/resources.ap_"
r=$(find "$gen/tmp" -name R.java)
pkgs="com.quabelio.qckj com.common"
for m in "$aars"/*/AndroidManifest.xml; do
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)"
done
for p in $(echo $pkgs | tr ' ' '\n' | sort -u); do
  [ -z "$p" ] && continue
  d="$gen/$(echo "$p" | tr . /)"; mkdir -p "$d"
  sed "s/^package .*;/package $p;/" "$r" > "$d/R.java"
done
rm -rf "$gen/tmp"
