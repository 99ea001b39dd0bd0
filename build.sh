#!/usr/bin/env bash
# Compiles R.java, packs the resources with aapt at R.java's ids, and checks the package against R.java.
set -eu
cd "$(dirname "$0")"
R=src/main/java/com/sellerex/books102403/R.java
rm -rf target && mkdir -p target/public/values
javac -d target $R
# "type name id" of each field of an R.java
ids() { awk '/ class /{t=$(NF-1)} / int .*0x/{gsub(/[=;]/," ");print t,$(NF-1),$NF}' $1 | sort; }
ids $R > target/ids
{ echo '<resources>'; sed -E 's|(.*) (.*) (.*)|<public type="\1" name="\2" id="\3"/>|;s|"id" name="(.*)" .*|&<item type="id" name="\1"/>|' target/ids
  echo '</resources>'; } > target/public/values/public.xml
aapt package -f -M src/main/AndroidManifest.xml -S target/public -S src/main/res --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -J target
passed=0 failed=0
check() { if eval "$2"; then passed=$((passed+1)); else echo "FAILED: $1"; failed=$((failed+1)); fi; }
check "packed ids differ from R.java" 'ids target/R.java | diff target/ids -'
views=$(aapt dump xmltree target/app.apk res/layout/activity_main.xml | awk '/E: /{e=$2} /:id\(/{sub(/.*@/,"");print e,$0}')
for v in WebView:webview ProgressBar:progressBar; do
  check "no ${v%:*} with R.id.${v#*:}" 'grep -qx "${v%:*} $(awk "/^id ${v#*:} /{print \$3}" target/ids)" <<<"$views"'
done
echo "$passed passed, $failed failed"
[ $failed = 0 ]
