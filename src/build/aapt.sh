#!/usr/bin/env bash
# Run by the build (generate-sources): unpacks the AARs that Maven copied to target/aar, mends
# what Debian's aapt v1 rejects in their resources, links the app's and the AARs' resources into
# target/resources.ap_ with the library R classes, and unzips the AARs' classes onto the class path.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r
res=() pkgs=""
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"):
done
# aapt v1 wants <item type="id"> for ids and no format on android: attributes in a styleable.
find $t/aar-x -path '*/res/values*' -name '*.xml' -exec sed -i \
    -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[a-z]*" name="android:/<attr name="android:/g' {} +
# Library layouts refer to ids that a later layout declares: declare all of them up front.
mkdir -p $t/aar-x/ids/res/values
{ echo '<resources>'; cat $t/aar-x/*/R.txt | awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
  echo '</resources>'; } > $t/aar-x/ids/res/values/ids.xml
res+=(-S $t/aar-x/ids/res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    --extra-packages "${pkgs%:}" -J $t/generated-sources/r -F $t/resources.ap_
# The hand-written R.java is the app's R.
rm $t/generated-sources/r/com/obvotix/zhangben/R.java
