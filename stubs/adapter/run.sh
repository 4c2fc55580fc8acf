#!/usr/bin/env bash
# Stand-in for the battery adapter: links two pseudo terminals with socat, the program's end
# at $ADAPTER_PORT (default /tmp/ttyADAPTER), and starts AdapterStandIn.java on the other end.
# Both stop when either ends. Usage: stubs/adapter/run.sh [options of AdapterStandIn.java]
set -u
here=$(cd "$(dirname "$0")" && pwd)
port=${ADAPTER_PORT:-/tmp/ttyADAPTER}
socat pty,raw,echo=0,link="$port" pty,raw,echo=0,link="$port.standin" &
socat_pid=$!
standin_pid=
trap 'kill $socat_pid $standin_pid 2>/dev/null; wait' EXIT
trap 'exit 0' INT TERM
for i in $(seq 50); do
    [ -e "$port.standin" ] && break
    sleep 0.1
done
java "$here/AdapterStandIn.java" "$port.standin" "$@" &
standin_pid=$!
wait -n $socat_pid $standin_pid
