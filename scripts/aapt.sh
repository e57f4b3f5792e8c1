#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes onto the class path, res and assets
# kept), then runs Debian's aapt once over the app's res and every AAR's res: R.java with final
# ids for the app and each library package that reads its own R, and target/resources.ap_,
# which Robolectric loads through com/android/tools/test_config.properties.
set -eu
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() assets=() pkgs=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
for scope in compile runtime test; do
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    for j in "$d"/libs/*.jar; do
      [ -e "$j" ] && unzip -qo "$j" -d "$out"
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt 1 knows only the long form of an id item
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -a "${pkg//.//}/R\\$" > /dev/null; then
        pkgs+=("$pkg")
      fi
    fi
    [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" ${extra:+--extra-packages "$extra"}
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.selnelix.palmbusnew
PROPS
# sun.misc belongs to module jdk.unsupported on Java 17: its stand-in runs through --patch-module
rm -rf "$T/patch"
if [ -f stubs/sun/misc/BASE64Encoder.java ]; then
  javac --release 8 -d "$T/patch" stubs/sun/misc/BASE64Encoder.java
fi
