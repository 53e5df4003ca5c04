#!/bin/bash
# Quick test run while working: compiles the given test classes and only the sources they reach
# (src/main/java, stubs, src/test/java) into a private folder and runs them with JUnit under
# Robolectric. Usage: build/test.sh com.alvilin.SomeTest [more test classes]
cd "$(dirname "$0")/.." || exit 1
work=$(mktemp -d /tmp/test.XXXXXX); trap 'rm -rf "$work"' EXIT
bash build/check.sh >/dev/null 2>&1   # makes the class path file once
cp="$(cat /tmp/easyvideo-classpath.txt):/tmp/easyvideo-deps/test-classes"
mkdir -p "$work/gen" "$work/out/com/android/tools"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  $(for d in /tmp/easyvideo-deps/aars/*/res; do [ -n "$(ls -A "$d")" ] && echo "-S $d"; done) "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$work/gen" -F "$work/res.ap_" \
  --extra-packages com.alvilin.launcher:com.alvilin.base:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.compat || exit 1
files=(); for c in "$@"; do files+=("src/test/java/${c//.//}.java"); done
files+=(src/test/java/com/alvilin/testhost/*.java src/main/java/com/alvilin/common/application/AlvilinApplication.java $(find "$work/gen" -name R.java))
for v in $(grep -rhoE '<(com|android\.support\.v17)\.[A-Za-z0-9_.]+' src/main/res/layout | tr -d '<' | sort -u); do
  for f in "src/main/java/${v//.//}.java" "src/main/java/${v//.//}_ViewBinding.java" "stubs/${v//.//}.java"; do [ -f "$f" ] && files+=("$f"); done
done  # the manifest's Application, R classes and views that only layouts name
javac --release 17 -nowarn -encoding UTF-8 -proc:none -d "$work/out" -cp "$cp" \
  -sourcepath "src/main/java:stubs:$work/gen:src/test/java" "${files[@]}" 2>&1 | grep -v '^Note:' || true
cp -r src/test/resources/. "$work/out/" 2>/dev/null
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.alvilin.easyvideo\n' \
  "$PWD/src/main/AndroidManifest.xml" "$work/res.ap_" > "$work/out/com/android/tools/test_config.properties"
java -Xmx1500m -Drobolectric.usePreinstrumentedJars=false -cp "$work/out:$cp" org.junit.runner.JUnitCore "$@"
