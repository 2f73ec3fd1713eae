#!/usr/bin/env python3
"""STAND-IN for the app's content server, which these machines cannot reach (see README).

At start it builds the sample koshes from stubs/kosh/N.sql (N = GranthKosh ordinal), seals each
file the way VWSealant.unlock undoes it, gzips it, and then serves on localhost:
  POST /vw        the app's packet: 24-byte signature, 32-byte device id, 4-byte command, then for
                  REgD a length byte and the registration XML, else one kosh index byte.
                  REgD registers the device and answers the kosh list; KOSH answers the list to a
                  registered device (403 to others); KDeL records that the device deleted a kosh.
  GET /kosh/N.gz  the gzipped sealed kosh N (404 when there is none).
Devices and deletions are recorded in DIR/state.json. The version of each kosh comes from
versions.json beside this file: raise one to offer an update.

usage: content_server.py [--port 8765] [--dir DIR]
"""
import argparse
import base64
import gzip
import hashlib
import json
import os
import sqlite3
import struct
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
KOSH_SQL = os.path.join(HERE, "..", "kosh")
VW_SIGN = bytes(b & 0xFF for b in (86, 65, 89, 85, 87, 65, 86, 101, -1, 0, -20, 0, -118, 0, -108, 0,
                                   86, 87, 75, 48, 115, 72, 0, 2))
SEAL_MARK = b"Vayu Waves V1.0\x00"
KOSH_IDS = ("NITNEM", "SGGS", "VBG", "SDGS")


def seal(db):
    """Replaces the SQLite header string and XORs page 1 from its cell content to the page end."""
    data = bytearray(db)
    page_size = struct.unpack(">H", data[0x10:0x12])[0]
    offset = struct.unpack(">H", data[0x69:0x6B])[0]
    for i in range(offset, page_size):
        data[i] ^= 0x55
    data[0:16] = SEAL_MARK
    return bytes(data)


def build_koshes(out_dir):
    """Builds, seals and gzips every stubs/kosh/N.sql into DIR/N.gz."""
    for name in sorted(os.listdir(KOSH_SQL)):
        code = int(name.split(".")[0])
        db_path = os.path.join(out_dir, "%d.db" % code)
        if os.path.exists(db_path):
            os.remove(db_path)
        con = sqlite3.connect(db_path)
        with open(os.path.join(KOSH_SQL, name), encoding="utf-8") as f:
            con.executescript(f.read())
        con.commit()
        con.close()
        with open(db_path, "rb") as f:
            sealed = seal(f.read())
        gz = gzip.compress(sealed)
        with open(os.path.join(out_dir, "%d.gz" % code), "wb") as f:
            f.write(gz)


def kosh_infos(out_dir):
    """Describes each DIR/N.gz as it is now: {N: version, sizes and md5 of the sealed file}."""
    with open(os.path.join(HERE, "versions.json")) as f:
        versions = json.load(f)
    koshes = {}
    for name in os.listdir(out_dir):
        if name.endswith(".gz"):
            with open(os.path.join(out_dir, name), "rb") as f:
                gz = f.read()
            sealed = gzip.decompress(gz)
            code = int(name[:-3])
            koshes[code] = {"version": float(versions[str(code)]), "sizeDB": len(sealed),
                            "sizeZip": len(gz) / 1e6, "md5": hashlib.md5(sealed).hexdigest()}
    return koshes


class State:
    def __init__(self, path):
        self.path = path
        self.devices = {}
        self.save()

    def save(self):
        with open(self.path, "w") as f:
            json.dump({"devices": self.devices}, f, indent=1)


def kosh_list_xml(koshes, host):
    parts = ["<vw>"]
    for code, k in sorted(koshes.items()):
        url = base64.b64encode(("http://%s/kosh/%d.gz" % (host, code)).encode()).decode()
        parts.append('<kosh code="%d" id="%s" version="%s" sizeZip="%.6f" sizeDB="%d" md5="%s">'
                     '<uri host="%s">%s</uri></kosh>'
                     % (code, KOSH_IDS[code], k["version"], k["sizeZip"], k["sizeDB"], k["md5"],
                        host.split(":")[0], url))
    parts.append("</vw>")
    return "".join(parts).encode()


def answer(cmd, body=b""):
    """16 header bytes, the command echoed, the mask the app peels off, then the body."""
    mask = bytearray(os.urandom(8))
    extra = mask[5] & 0x1F
    return b"VW-CONTENT-SRV\x00\x01" + cmd + bytes(mask) + os.urandom(extra + 1) + body


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        packet = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if len(packet) < 61 or packet[:24] != VW_SIGN:
            return self.send_error(400, "bad packet")
        device = packet[24:56].decode("ascii", "replace").strip()
        cmd = packet[56:60]
        state = self.server.state
        if cmd == b"REgD":
            reg = packet[61:61 + packet[60]].decode("utf-8", "replace")
            state.devices[device] = {"registration": reg, "deleted": []}
        elif cmd == b"KOSH":
            if device not in state.devices:
                return self.send_error(403, "device not registered")
        elif cmd == b"KDeL":
            if device not in state.devices:
                return self.send_error(403, "device not registered")
            state.devices[device]["deleted"].append(packet[60])
            state.save()
            return self.reply(answer(cmd))
        else:
            return self.send_error(400, "unknown command")
        state.save()
        xml = kosh_list_xml(kosh_infos(self.server.out_dir), self.headers.get("Host", "localhost"))
        self.reply(answer(cmd, gzip.compress(xml)))

    def do_GET(self):
        name = os.path.basename(self.path)
        path = os.path.join(self.server.out_dir, name)
        if not self.path.startswith("/kosh/") or not name.endswith(".gz") or not os.path.isfile(path):
            return self.send_error(404, "no such kosh")
        with open(path, "rb") as f:
            self.reply(f.read())

    def reply(self, data):
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description="content-server stand-in")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--dir", default=os.path.join(HERE, "..", "..", "target", "content-server"))
    args = parser.parse_args()
    os.makedirs(args.dir, exist_ok=True)
    build_koshes(args.dir)
    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    server.out_dir = args.dir
    server.state = State(os.path.join(args.dir, "state.json"))
    print("content server stand-in on localhost:%d, koshes in %s" % (args.port, args.dir), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
