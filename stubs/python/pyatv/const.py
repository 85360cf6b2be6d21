"""Stand-in for pyatv.const (see pyatv/__init__.py): the constants that script.py uses."""
from enum import Enum


class Protocol(Enum):
    DMAP = 1
    MRP = 2
    AirPlay = 3
    Companion = 4
    RAOP = 5


class PairingRequirement(Enum):
    Unsupported = 1
    Disabled = 2
    NotNeeded = 3
    Optional = 4
    Mandatory = 5


class RepeatState(Enum):
    Off = 0
    Track = 1
    All = 2
