#!/usr/bin/env bash
# Unpacks every AAR that Maven copied into target/aar, puts its classes on the class path and links all
# resources with Debian's aapt2 into target/android/resources.ap_ and one R class per package.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_R_PACKAGES="com.ralnora.compbase com.ralnora.android.chat com.ralnora.android.compshare com.ralnora.android.gaode
  com.ralnora.android.greenlife com.ralnora.android.home com.ralnora.android.info com.ralnora.android.login
  com.ralnora.android.mine com.melvitix.powerenter com.belrofen.step.lib"
T=target
mkdir -p $T/android $T/classes $T/test-classes $T/generated-sources/r
flats=()
extra=$(echo $APP_R_PACKAGES | tr ' ' ':')
for aar in $T/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  out=$T/classes; [ "$scope" = test ] && out=$T/test-classes
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' 'module-info.class'
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$dir/res/values/values.xml" ] && \
      sed -i -E 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' "$dir/res/values/values.xml"
    aapt2 compile --dir "$dir/res" -o "$dir.flata"
    flats+=(-R "$dir.flata")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && extra="$extra:$pkg"
done
find $T/classes $T/test-classes -name module-info.class -delete
aapt2 compile --dir src/main/res -o $T/android/app.flata
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf $T/generated-sources/r/*
aapt2 link --auto-add-overlay -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  "${flats[@]}" -R $T/android/app.flata "${assets[@]}" \
  --java $T/generated-sources/r --extra-packages "$extra" -o $T/android/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/android/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
