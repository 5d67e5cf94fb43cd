#!/bin/sh
# Unpacks the AARs onto the class path and makes R and the binary resources with Debian's aapt.
set -e
res=""; pkgs="com.support.library"
mkdir -p target/aar target/r target/classes
for aar in $(sed -n 's/^[^=]*=\(.*\.aar\)$/\1/p' target/deps | sort -u); do
  dir=target/aar/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-6)
  mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -A src/main/assets -I "$1" -F target/res.apk -J target/r \
  --custom-package com.syrotia.android --extra-packages "$pkgs"
javac -nowarn -encoding UTF-8 -d target/classes $(find target/r -type f)
