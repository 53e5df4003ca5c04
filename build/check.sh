#!/bin/bash
# Quick check while working: compiles the given Java files against the whole tree (other sources
# are read as needed) and prints only the errors of those files. Usage: build/check.sh FILE...
cd "$(dirname "$0")/.." || exit 1
work=$(mktemp -d /tmp/check.XXXXXX); trap 'rm -rf "$work"' EXIT
cp=/tmp/easyvideo-classpath.txt
if [ ! -s "$cp" ]; then
  mvn -q -B -ntp -Dbuild.dir=/tmp/easyvideo-deps generate-sources dependency:build-classpath \
    -Dmdep.outputFile=/tmp/easyvideo-deps/cp.txt >/dev/null || exit 1
  echo "/tmp/easyvideo-deps/classes:$(cat /tmp/easyvideo-deps/cp.txt)" > "$cp"
fi
mkdir -p "$work/gen" "$work/out"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  $(for d in /tmp/easyvideo-deps/aars/*/res; do [ -n "$(ls -A "$d")" ] && echo "-S $d"; done) \
  -I /usr/share/android-framework-res/framework-res.apk -J "$work/gen" \
  --extra-packages com.alvilin.launcher:com.alvilin.base:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat >"$work/aapt.log" 2>&1 \
  || { echo "aapt failed:"; cat "$work/aapt.log"; }
javac --release 8 -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -implicit:none -d "$work/out" \
  -cp "$(cat "$cp")" -sourcepath "src/main/java:stubs:$work/gen" "$@" > "$work/javac.log" 2>&1
pat=$(printf '%s\n' "$@" | sed 's|^\./||' | paste -sd'|')
awk -v pat="$pat" '/^[^ ].*\.java:[0-9]+: (error|warning)/{show = ($0 ~ pat)} show' "$work/javac.log" | grep -v "^Note:"
n=$(grep -E "^($pat):[0-9]+: error" "$work/javac.log" | wc -l); echo "errors in given files: $n"
