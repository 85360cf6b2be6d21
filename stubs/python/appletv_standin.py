"""Stand-in for Apple TV boxes (devices), used by the pyatv stand-in. The boxes are read afresh at
each call from the JSON file that APPLETV_BOXES names, a list of:
  {"name": ..., "model": ..., "identifier": ..., "pin": "1234",
   "services": [{"protocol": "MRP", "pairing": true}, ...]}
Every command, text and URL a box receives is appended, in order, as a JSON line
{"box": identifier, "command"|"text"|"url": value} to the file that APPLETV_RECORD names.
It opens no connection."""
import hashlib
import json
import os
import threading

_lock = threading.Lock()


def boxes():
    path = os.environ.get("APPLETV_BOXES")
    if not path or not os.path.exists(path):
        return []
    with open(path) as f:
        return json.load(f)


def credentials(box, protocol):
    """The credentials that the box issues for a service when paired with its PIN."""
    return hashlib.sha256(f"{box['identifier']}/{protocol}/{box['pin']}".encode()).hexdigest()


def record(box, kind, value):
    with _lock, open(os.environ["APPLETV_RECORD"], "a") as f:
        f.write(json.dumps({"box": box["identifier"], kind: value}) + "\n")
