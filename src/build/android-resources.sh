#!/usr/bin/env bash
# Runs in generate-sources, after maven-dependency-plugin copied the AARs.
#  - unpacks every AAR, puts its classes.jar (and libs/*.jar) into target/classes
#    (test-scope AARs into target/test-classes);
#  - aapt (v1): app res + every AAR's res (overlays) -> R.java for the app package and
#    every AAR package, plus the compiled resource apk;
#  - writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
T="$1"                                   # ${project.build.directory}, absolute
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST="$PWD/src/main/AndroidManifest.xml"
APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

res_args=() pkgs=()
unpack() {   # $1: folder of *.aar  $2: class output folder  $3: main or test
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    d="${aar%.aar}"
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$2" && jar xf "$j")
    done
    if [ "$3" = main ]; then
      [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack "$T/aars" "$T/classes" main
unpack "$T/test-aars" "$T/test-classes" test

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# aapt refuses asset names outside ASCII (the font's), so the assets go into the apk with jar.
[ -d src/main/assets ] && jar -u -M -f "$T/resources.ap_" -C src/main assets

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
