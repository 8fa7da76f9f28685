#!/bin/sh
# Starts the network-element client the way its launcher does, against the in-process stand-in
# node: the tier jars are cut from target/classes, a web server on this machine answers for the
# node (/getNeType, /getApiVersion, /getSwVersion and the jars under /fs/), then Bootstrap <node>.
# usage (after a compile): xvfb-run -a sh 004_sellatix/ne-start/run.sh [port] [launcher]
# log in on the dialog, or pass JAVA_OPTS="-Dctc.user=<user> -Dctc.password=<password>"
# with "launcher", the desktop launcher (LocalLauncher -latest) starts instead: Node 127.0.0.1,
# Launch CTC... runs the node's launcher jar in a JVM of its own, which takes the settings from
# JAVA_TOOL_OPTIONS (the launcher passes none on)
set -e
cd "$(dirname "$0")/../.."
PORT=${1:-18080}
V=09.20-008E-05.17   # the stand-in node's software release (9.2); the jars are built as it
W=target/ne-www
# not offline: the build itself does not use the dependency plugin, so its first run here fetches it
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/ne-cp.txt
rm -rf $W && mkdir -p $W/fs
python3 004_sellatix/ne-start/split.py target/classes $W/fs $V "$(cat target/ne-cp.txt)"
printf 'ONS 15454' > $W/getNeType   # the stand-in node is a 15454 shelf
printf $V > $W/getApiVersion
printf $V > $W/getSwVersion
python3 -m http.server $PORT --bind 127.0.0.1 --directory $W > target/ne-www.log 2>&1 &
SRV=$!
trap 'kill $SRV' EXIT
trap 'exit 130' INT TERM   # so that the server is stopped on an interrupt too
sleep 1
if [ "$2" = launcher ]; then
  rm -f "$HOME/.ctccache/LAUNCHER_092000.jar"   # the launcher runs its cached jar of the version: take the new one
  export JAVA_TOOL_OPTIONS="$JAVA_OPTS -Dctc.http.port=$PORT -Dctc.element.finder=sellatix.cms.loader.standin.StandInElementFactoryFinder"
  CP=$PWD/target/classes:$(cat target/ne-cp.txt)
  # the client keeps the IF/NET jars it fetches in its working directory: a new one each time
  rm -rf target/ne-client && mkdir target/ne-client && cd target/ne-client
  java -cp $CP com.cisco.ctc.core.launcher.LocalLauncher -latest
  wait $SRV   # the client runs on: the node's pages are served until the script is interrupted
else
  java $JAVA_OPTS -Dctc.http.port=$PORT \
       -Dctc.element.finder=sellatix.cms.loader.standin.StandInElementFactoryFinder \
       -cp $W/fs/LAUNCHER.jar:$(cat target/ne-cp.txt) sellatix.launcher.Bootstrap 127.0.0.1
fi
