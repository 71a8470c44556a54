#!/usr/bin/env bash
# Starts the server stand-in on 127.0.0.1, then the app in MicroEmulator with every http:// and
# https:// URL sent to it through the proxy settings (HTTPS on PORT + 1, trusting the stand-in's
# own key). Needs a display (DISPLAY, e.g. Xvfb).
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8089}
mvn -B -q -ntp -DskipTests package dependency:build-classpath \
	-Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=provided
CP="target/classes:$(cat target/classpath.txt)"
mkdir -p ~/.microemulator/filesystem/c ~/.microemulator/filesystem/e/{Images,Sounds,Videos}
java -cp "$CP" -Djava.awt.headless=true standin.NewsServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
for i in $(seq 100); do [ -s target/standin.p12 ] && break; sleep 0.1; done
java -cp "$CP" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
	-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=$((PORT + 1)) \
	-Djavax.net.ssl.trustStore=target/standin.p12 -Djavax.net.ssl.trustStorePassword=standin \
	-Dgps.latitude=52.52 -Dgps.longitude=13.405 \
	-Dsupports.video.capture=true -Dsupports.audio.capture=true -Daudio.encodings="encoding=pcm" \
	org.microemu.app.Main --quit --logCallLocation false --impl org.microemu.cldc.file.FileSystem \
	--propertiesjad src/main/jad/VicinityNews.jad "$@" com.solvitix.VicinityNews.UI.VicinityNews
