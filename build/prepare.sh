#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: puts each AAR's classes on the class path
# (unzipped into target/classes), runs Debian's aapt over the project's res and the
# AARs' res to write the R classes and the resource package, and writes the
# test_config.properties through which Robolectric finds manifest and resources.
set -eu
base=$(cd "$(dirname "$0")/.." && pwd)
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=$base/target
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=(-S "$base/src/main/res")
packages=()
# AARs still built on the support library's class names get AndroidX's through Jetifier
if [ ! -f "$t/jetified/done" ]; then
  mkdir -p "$t/jetified"
  mvn -q -B -f "$base/build/jetifier/pom.xml" dependency:build-classpath -Dmdep.outputFile="$t/jetified/classpath"
  pairs=()
  for aar in "$t"/aars/refresh-*.aar; do pairs+=("$aar" "$t/jetified/$(basename "$aar")"); done
  java -cp "$(cat "$t/jetified/classpath")" "$base/build/jetifier/Jetify.java" "${pairs[@]}" 2>/dev/null
  touch "$t/jetified/done"
fi
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  [ -f "$t/jetified/$name.aar" ] && aar=$t/jetified/$name.aar
  d=$t/aar/$name
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" "${assets[@]}" \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.enneahedron.browser
PROPS
