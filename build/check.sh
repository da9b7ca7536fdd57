#!/usr/bin/env bash
# 開発用の検査: リソースを aapt で一時ディレクトリへリンクし、main・stubs・test の全ソースを
# javac で検査してエラーだけを出す (target/ の成果物は書き換えない)。
# 初回は `mvn -q -B generate-sources && build/check.sh --init` を実行しておくこと。
set -uo pipefail
cd "$(dirname "$0")/.."
if [ "${1:-}" = "--init" ]; then
  mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null
  exit $?
fi
out=$(mktemp -d)
trap 'rm -rf "$out"' EXIT
mkdir -p "$out/r"
RDIR="$out/r" APK="$out/app.ap_" NO_TEST_CONFIG=1 bash build/android-prepare.sh 2>&1 | sed 's/^/aapt: /'
cp="target/classes:target/test-classes:$(cat target/cp.txt)"
find src/main/java "$out/r" src/test/java stubs -name '*.java' 2>/dev/null > "$out/files"
javac -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 10000 -proc:none -d "$out/classes" -cp "$cp" @"$out/files" 2>&1 \
  | grep -v '^warning\|^Note:\|^注意:\|^警告:'
