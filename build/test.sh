#!/usr/bin/env bash
# 開発用: アプリ全体がまだコンパイルできない間に、一部のソースだけで JUnit/Robolectric テストを走らせる。
#   build/test.sh -m "<main のファイルかディレクトリ…>" -t "<test のファイルかディレクトリ…>" TestClass…
# 一時ディレクトリでリソースをリンクし、target/ の成果物は書き換えない。
set -uo pipefail
cd "$(dirname "$0")/.."
main=""; tests=""
while getopts "m:t:" o; do case $o in m) main=$OPTARG;; t) tests=$OPTARG;; *) exit 2;; esac; done
shift $((OPTIND-1))
out=$(mktemp -d)
trap 'rm -rf "$out"' EXIT
mkdir -p "$out/r" "$out/main" "$out/test/com/android/tools"
RDIR="$out/r" APK="$out/app.ap_" NO_TEST_CONFIG=1 bash build/android-prepare.sh >/dev/null || exit 1
cp="target/classes:$(cat target/cp.txt)"
{ find $main stubs -name '*.java' 2>/dev/null; find "$out/r" -name '*.java'; } > "$out/mainfiles"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -d "$out/main" -cp "$cp" @"$out/mainfiles" 2>&1 | grep -v '^Note:\|^注意:' || true
find $tests -name '*.java' > "$out/testfiles"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -proc:none -d "$out/test" -cp "$out/main:target/test-classes:$cp" @"$out/testfiles" 2>&1 | grep -v '^Note:\|^注意:' || true
cp -r src/test/resources/. "$out/test/" 2>/dev/null
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=jp.qualevel.procguide.neurology2022\n' \
  "$PWD/src/main/AndroidManifest.xml" "$out/app.ap_" > "$out/test/com/android/tools/test_config.properties"
java -Drobolectric.usePreinstrumentedJars=false -cp "$out/test:$out/main:target/test-classes:$cp" org.junit.runner.JUnitCore "$@"
