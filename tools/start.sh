#!/bin/bash
# Starts the app under Robolectric with the stand-in server (stubs/host/launcher/Launch.java).
# Arguments are user actions: tap:ID_NAME, tap:"TEXT", tap:ID_NAME#N, type:ID_NAME=TEXT,
# submit:ID_NAME=TEXT, pick:ID_NAME=TEXT, menu:ID_NAME, nav:MENU_ID_NAME, marker:"TITLE",
# infowindow, camera:LAT,LNG, day:YYYY-MM-DD, swipe, back, wait:SECONDS, photo, location:LAT,LNG,
# restart, "open:CLASS KEY=VALUE ..." (see README, Start). DEVICE_LOCATION=LAT,LNG sets the
# device's position. The heap is of a phone's order: the app computes cache sizes from it in int.
cd "$(dirname "$0")/.."
mkdir -p target
printf '%s\n' "$@" > target/launcher-actions.txt
MAVEN_OPTS="-Xmx2g --add-opens java.base/java.io=ALL-UNNAMED" exec mvn -q -B test-compile exec:java -Dexec.mainClass=launcher.Launch \
  -Dexec.classpathScope=test -Drobolectric.usePreinstrumentedJars=false \
  -Dlauncher.actionsFile=target/launcher-actions.txt ${DEVICE_LOCATION:+-Dlauncher.location=$DEVICE_LOCATION}
