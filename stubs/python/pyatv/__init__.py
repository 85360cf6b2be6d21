"""Stand-in for pyatv, the Python Apple TV client, whose registry this machine does not reach:
only the members that script.py calls, working against the Apple TV stand-in (appletv_standin)."""
import appletv_standin as device
from pyatv.const import PairingRequirement, Protocol


class PairingError(Exception):
    pass


class AuthenticationError(Exception):
    pass


class _DeviceInfo:
    def __init__(self, model):
        self.model_str = model


class _Service:
    def __init__(self, spec):
        self.protocol = Protocol[spec["protocol"]]
        self.pairing = PairingRequirement.Mandatory if spec["pairing"] else PairingRequirement.NotNeeded
        self.credentials = None


class _Config:
    def __init__(self, box):
        self.box = box
        self.name = box["name"]
        self.identifier = box["identifier"]
        self.device_info = _DeviceInfo(box["model"])
        self.services = [_Service(spec) for spec in box["services"]]

    def get_service(self, protocol):
        return next((s for s in self.services if s.protocol == protocol), None)

    def set_credentials(self, protocol, credentials):
        service = self.get_service(protocol)
        if service is not None:
            service.credentials = credentials
        return service is not None


async def scan(loop, timeout=5, identifier=None):
    return [_Config(box) for box in device.boxes() if identifier in (None, box["identifier"])]


class _Pairing:
    def __init__(self, config, service):
        self._config = config
        self.service = service
        self.device_provides_pin = service.protocol != Protocol.DMAP
        self.has_paired = False
        self._pin = None

    async def begin(self):
        pass

    def pin(self, pin):
        self._pin = pin

    async def finish(self):
        if f"{self._pin:04d}" != self._config.box["pin"]:
            raise PairingError("The PIN was not accepted")
        self.service.credentials = device.credentials(self._config.box, self.service.protocol.name)
        self.has_paired = True

    async def close(self):
        pass


async def pair(config, protocol, loop):
    service = config.get_service(protocol)
    if service is None:
        raise PairingError(f"{config.name} has no {protocol.name} service")
    return _Pairing(config, service)


class _RemoteControl:
    def __init__(self, box):
        self._box = box

    async def set_repeat(self, state):
        device.record(self._box, "command", "set_repeat " + state.name)


def _command(name):
    async def send(self):
        device.record(self._box, "command", name)
    return send


for _name in ("up", "down", "left", "right", "select", "menu", "top_menu", "home", "volume_up",
              "volume_down", "play_pause", "stop", "next", "previous", "skip_forward",
              "skip_backward"):
    setattr(_RemoteControl, _name, _command(_name))


class _Keyboard:
    def __init__(self, box):
        self._box = box

    async def text_set(self, text):
        device.record(self._box, "text", text)


class _Stream:
    def __init__(self, box):
        self._box = box

    async def play_url(self, url):
        device.record(self._box, "url", url)


class _AppleTV:
    def __init__(self, box):
        self.remote_control = _RemoteControl(box)
        self.keyboard = _Keyboard(box)
        self.stream = _Stream(box)

    def close(self):
        pass


async def connect(config, loop, protocol=None):
    for service in config.services:
        if protocol in (None, service.protocol) and service.pairing == PairingRequirement.Mandatory \
                and service.credentials != device.credentials(config.box, service.protocol.name):
            raise AuthenticationError(f"{service.protocol.name} needs pairing")
    return _AppleTV(config.box)
