#!/bin/bash
# Compiles res/ with aapt2 into target/resources.ap_, keeping the ids of R.java, and takes
# androidx.test monitor's classes.jar out of its aar for Robolectric. $1: the local Maven repository.
set -euo pipefail
mkdir -p target/monitor
sed -n 's/.*class \([a-z]*\) {.*/\1/p; s/.*int \([A-Za-z0-9_]*\) = \(21[0-9]*\);/\1 \2/p' \
    src/main/java/com/zenbenex/Horozodiac/R.java \
  | awk 'NF==1{t=$1; next} {printf "com.zenbenex.Horozodiac:%s/%s = 0x%08x\n", t, $1, $2}' \
  > target/stable-ids.txt
rm -f target/res.zip
aapt2 compile --dir res -o target/res.zip
aapt2 link -o target/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest AndroidManifest.xml --stable-ids target/stable-ids.txt target/res.zip
(cd target/monitor && jar xf "$1/androidx/test/monitor/1.8.0/monitor-1.8.0.aar" classes.jar)
