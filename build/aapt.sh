#!/bin/bash
# Unpacks the AARs that the build copied to target/aars (their classes go to the class path)
# and runs aapt over the app's resources and theirs: R classes and the resources apk.
set -e
target="$1"; framework="$2"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"
res_args=(-S src/main/res); packages="com.alvilin.launcher:com.alvilin.base"
for aar in "$target"/aars/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    case "$(basename "$aar")" in
      *.monitor-*|*.espresso-*) out="$target/test-classes" ;;
      *) out="$target/classes" ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' || true
  fi
  case "$(basename "$aar")" in *.monitor-*|*.espresso-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/aapt" -F "$target/resources.ap_" --extra-packages "$packages"
