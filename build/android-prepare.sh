#!/usr/bin/env bash
# Maven の generate-sources で呼ばれる: AAR を展開してクラスを target/classes へ置き、
# Debian の aapt でアプリと各 AAR の R と target/app.ap_ を作り、Robolectric の設定を書く。
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
RDIR=${RDIR:-$T/generated-sources/r}
APK=${APK:-$T/app.ap_}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$RDIR"

unpack() { # $1: aar dir, $2: class output dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    # aapt v1 は値リソースの <id name="x"/> を読めない
    if [ -f "$dir/res/values/values.xml" ]; then
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
    fi
  done
}
unpack "$T/aar" "$T/classes"
for aar in "$T"/aar-test/*.aar; do
  if [ -e "$T/aar/$(basename "$aar")" ]; then rm -f "$aar"; fi
done
unpack "$T/aar-test" "$T/test-classes"

res_args=(-S src/main/res)
if [ -d src/main/assets ]; then res_args+=(-A src/main/assets); fi
packages=()
for aar in "$T"/aar/*.aar; do
  dir="$T/aar-unpacked/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/package="//;s/"//')")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors -0 pdf \
  -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$RDIR" -F "$APK" \
  --extra-packages "$extra"

[ -n "${NO_TEST_CONFIG:-}" ] && exit 0
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$APK")
android_custom_package=jp.qualevel.procguide.neurology2022
PROPS
