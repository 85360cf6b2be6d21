"""The app's Python side, run by Chaquopy: finds Apple TV boxes, pairs with their services and
drives the connected one, through pyatv. Calls come from several Java threads; the pyatv work runs
on this module's asyncio loop."""
import asyncio
import json
import queue
import threading

import pyatv
from pyatv.const import PairingRequirement, Protocol, RepeatState

_lock = threading.Lock()
_loop = None
_pins = queue.Queue()
_atv = None
_repeat = RepeatState.Off
DMAP_PIN = 1234  # the PIN that Listd shows to type on the TV


def hi():
    """Makes sure the module's asyncio loop is running."""
    global _loop
    with _lock:
        if _loop is None:
            _loop = asyncio.new_event_loop()
            threading.Thread(target=_loop.run_forever, daemon=True).start()
    return "hi"


def _run(coroutine):
    return asyncio.run_coroutine_threadsafe(coroutine, _loop).result()


async def _find(identifier):
    configs = await pyatv.scan(_loop, identifier=identifier, timeout=5)
    if not configs:
        raise Exception("Apple TV " + identifier + " was not found")
    return configs[0]


def loose():
    """Scans the network: a JSON array, one object per box, with its services' protocols (Proto)
    and, in the same order, whether each needs pairing (pairing_req)."""
    hi()
    boxes = []
    for config in _run(pyatv.scan(_loop, timeout=5)):
        services = list(config.services)
        boxes.append({
            "Name": config.name,
            "device_model": config.device_info.model_str,
            "identifier": config.identifier,
            "Proto": [service.protocol.name for service in services],
            "pairing_req": [str(service.pairing == PairingRequirement.Mandatory).lower()
                            for service in services],
        })
    return json.dumps(boxes)


async def _pair(identifier, protocol):
    pairing = await pyatv.pair(await _find(identifier), protocol, _loop)
    try:
        await pairing.begin()
        if pairing.device_provides_pin:
            pin = await _loop.run_in_executor(None, _pins.get)
        else:
            pin = DMAP_PIN
        pairing.pin(int(pin))
        await pairing.finish()
        if pairing.has_paired:
            return {"paired": "true", "credentials": pairing.service.credentials, "error": ""}
        return {"paired": "false", "credentials": "", "error": "Pairing failed"}
    finally:
        await pairing.close()


def pairforrem(identifier, protocol, filepath):
    """Pairs with that box's service and returns, once pairing ends, JSON text with paired,
    credentials and error. The PIN comes from msg() unless the app gives it (DMAP)."""
    hi()
    try:
        result = _run(_pair(identifier, Protocol[protocol]))
    except Exception as e:
        result = {"paired": "false", "credentials": "", "error": str(e) or type(e).__name__}
    return json.dumps(result)


def msg(pin):
    """Hands the PIN typed in the app to the pairing in progress."""
    _pins.put(pin)


def atvsettingjava(identifier, protocol, credentials, *_):
    """Connects to that box's service with its credentials and keeps the connection."""
    global _atv
    hi()

    async def connect():
        config = await _find(identifier)
        if credentials:
            config.set_credentials(Protocol[protocol], credentials)
        return await pyatv.connect(config, _loop, protocol=Protocol[protocol])

    _atv = _run(connect())
    return "connected"


def sendsigloop(name):
    """Sends one remote command to the connected box; set_repeat toggles between off and all."""
    global _repeat
    remote = _atv.remote_control
    if name == "set_repeat":
        _repeat = RepeatState.All if _repeat == RepeatState.Off else RepeatState.Off
        _run(remote.set_repeat(_repeat))
    else:
        _run(getattr(remote, name)())


def enter_text(text):
    """Types the text into the box's text field."""
    _run(_atv.keyboard.text_set(text))


def sendplaying(url):
    """Asks the box to play the video at url."""
    _run(_atv.stream.play_url(url))


def closeconn():
    """Closes the connection to the box."""
    global _atv
    if _atv is not None:
        atv, _atv = _atv, None

        async def close():
            atv.close()

        _run(close())
