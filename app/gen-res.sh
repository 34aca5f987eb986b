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
run_aapt() {
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    -S "$1" "${args[@]}" "${assets[@]}" -J "$gen/tmp" -F "$app/target/resources.ap_"
}
if ! run_aapt "$root/src/main/res" && [ -n "${GENRES_LENIENT:-}" ]; then
  # development only: retry without the pinned ids while resources are still being written
  rm -rf "$app/target/res-lenient" && cp -r "$root/src/main/res" "$app/target/res-lenient"
  rm -f "$app/target/res-lenient/values/public.xml"
  run_aapt "$app/target/res-lenient"
fi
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
