#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (their jars into target/classes, or
# target/test-classes for the test scope), then makes R for the app and every library, and the
# resource apk that Robolectric reads, with Debian's aapt.
set -euo pipefail
res=() packages=()
for aar in target/aars/*/*/*.aar; do
  dir=${aar%.aar}
  scope=$(basename "$(dirname "$(dirname "$aar")")")
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qqo "$aar" classes.jar 'libs/*.jar' AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || [ $? -eq 11 ]
  classes=target/classes
  [ "$scope" = test ] && classes=target/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d "$classes" 2>/dev/null; fi
  done
  [ "$scope" = test ] && continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    # aapt1 reads neither aapt2's <id name=.../> nor android:lStar, which API 29 lacks
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res+=(-S "$dir/res")
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
