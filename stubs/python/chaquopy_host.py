"""Stand-in for Chaquopy's Python side (see stubs/java/com/chaquo/python/Python.java): reads one
call a line from stdin, runs each in a thread of its own, and answers on stdout with str() of the
result, None as null, or the exception."""
import importlib
import json
import sys
import threading

answers = sys.stdout
sys.stdout = sys.stderr  # what the modules print goes to the log, as on Android
lock = threading.Lock()


def run(call):
    try:
        function = getattr(importlib.import_module(call["module"]), call["name"])
        result = function(*call["args"])
        answer = {"id": call["id"], "result": None if result is None else str(result)}
    except BaseException as e:
        answer = {"id": call["id"], "error": f"{type(e).__name__}: {e}"}
    with lock:
        answers.write(json.dumps(answer) + "\n")
        answers.flush()


for line in sys.stdin:
    threading.Thread(target=run, args=(json.loads(line),), daemon=True).start()
