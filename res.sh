# Builds R (for the app and each AAR with resources) and res.apk with
# Debian's aapt, unpacks the AARs' classes into target/classes, and points Robolectric at the result.
set -e
cd target/aars
S= P=
for a in *.aar; do
  d=${a%.aar}; unzip -qo "$a" -d "$d"
  unzip -qo "$d/classes.jar" -d ../classes
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    S="$S -S target/aars/$d/res"; P="$P${P:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
cd ../..
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --non-constant-id -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages "$P" -J target/generated-sources/r -F target/res.apk
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.datingscammers.android\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/res.apk" > target/test-classes/com/android/tools/test_config.properties
