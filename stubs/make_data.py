#!/usr/bin/env python3
"""Writes the binary files of stubs/data/ that the stub server serves:
stream.ts (and stream.json giving its length: 2 s of 32x32 H.264 video, I_PCM macroblocks, in MPEG-TS at 10 fps),
image.png (16x16 PNG used for every poster, logo, icon and ad), app.apk and speedtest.apk
(small zip files standing in for APKs). Run once: python3 stubs/make_data.py"""
import os, struct, zlib, zipfile

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")


class Bits:
    def __init__(self):
        self.bits = []

    def u(self, n, v):
        self.bits += [(v >> (n - 1 - i)) & 1 for i in range(n)]

    def ue(self, v):
        n = (v + 1).bit_length()
        self.u(n - 1, 0)
        self.u(n, v + 1)

    def se(self, v):
        self.ue(2 * v - 1 if v > 0 else -2 * v)

    def align(self):
        while len(self.bits) % 8:
            self.bits.append(0)

    def trailing(self):
        self.bits.append(1)
        self.align()

    def data(self):
        return bytes(int("".join(map(str, self.bits[i:i + 8])), 2) for i in range(0, len(self.bits), 8))


def nal(header, rbsp):
    out, zeros = bytearray(), 0
    for b in rbsp:  # emulation prevention
        if zeros >= 2 and b <= 3:
            out.append(3)
            zeros = 0
        out.append(b)
        zeros = zeros + 1 if b == 0 else 0
    return b"\x00\x00\x00\x01" + bytes([header]) + bytes(out)


W_MB, H_MB = 2, 2  # 32x32 pixels


def sps():
    b = Bits()
    b.u(8, 66); b.u(8, 0xC0); b.u(8, 10)  # baseline, constraint_set0/1, level 1.0
    b.ue(0); b.ue(0); b.ue(2); b.ue(1); b.u(1, 0)  # sps id, log2_max_frame_num-4, poc type 2, 1 ref, no gaps
    b.ue(W_MB - 1); b.ue(H_MB - 1); b.u(1, 1); b.u(1, 1); b.u(1, 0); b.u(1, 0)
    b.trailing()
    return nal(0x67, b.data())


def pps():
    b = Bits()
    b.ue(0); b.ue(0); b.u(1, 0); b.u(1, 0); b.ue(0); b.ue(0); b.ue(0); b.u(1, 0); b.u(2, 0)
    b.se(0); b.se(0); b.se(0); b.u(1, 1); b.u(1, 0); b.u(1, 0)
    b.trailing()
    return nal(0x68, b.data())


def idr(frame):
    b = Bits()
    b.ue(0); b.ue(7); b.ue(0); b.u(4, 0); b.ue(frame % 2)  # first mb, I slice, pps, frame_num, idr_pic_id
    b.u(1, 0); b.u(1, 0); b.se(0); b.ue(1)  # dec_ref_pic_marking, qp delta, deblocking off
    for mb in range(W_MB * H_MB):
        b.ue(25)  # I_PCM
        b.align()
        luma = 0x30 + (frame * 8 + mb * 24) % 0xA0
        for _ in range(256):
            b.u(8, luma)
        for _ in range(128):
            b.u(8, 0x80)
    b.trailing()
    return nal(0x65, b.data())


def crc32_mpeg(data):
    crc = 0xFFFFFFFF
    for byte in data:
        crc ^= byte << 24
        for _ in range(8):
            crc = ((crc << 1) ^ 0x04C11DB7) & 0xFFFFFFFF if crc & 0x80000000 else (crc << 1) & 0xFFFFFFFF
    return crc


def section(table_id, ext_id, body):
    head = bytes([table_id]) + struct.pack(">H", 0xB000 | (len(body) + 9)) + struct.pack(">H", ext_id) + b"\xC1\x00\x00"
    sec = head + body
    return sec + struct.pack(">I", crc32_mpeg(sec))


PMT_PID, VIDEO_PID = 0x1000, 0x100
FRAMES, FPS = 20, 10
cc = {}


def packets(pid, payload, pcr=None, psi=False):
    out, first = [], True
    if psi:
        payload = b"\x00" + payload
    while payload or first:
        adapt = b""
        if first and pcr is not None:
            base = pcr
            adapt = bytes([0x50]) + struct.pack(">IH", base >> 1, ((base & 1) << 15) | 0x7E00)
        room = 184 - (len(adapt) + 1 if adapt or False else 0)
        if len(payload) < room:  # stuff the last packet
            fill = 184 - len(payload)
            flags = adapt[:1] if adapt else b"\x00"
            body = adapt[1:] if adapt else b""
            if fill == 1:
                adapt = None
            else:
                adapt = flags + body + b"\xFF" * (fill - 2 - len(body))
            room = len(payload)
        chunk, payload = payload[:room], payload[room:]
        c = cc.get(pid, 0)
        cc[pid] = (c + 1) % 16
        if adapt is None:
            head = struct.pack(">BHB", 0x47, (0x4000 if first else 0) | pid, 0x30 | c) + b"\x00"
        elif adapt:
            head = struct.pack(">BHB", 0x47, (0x4000 if first else 0) | pid, 0x30 | c) + bytes([len(adapt)]) + adapt
        else:
            head = struct.pack(">BHB", 0x47, (0x4000 if first else 0) | pid, 0x10 | c)
        pkt = head + chunk
        assert len(pkt) == 188, len(pkt)
        out.append(pkt)
        first = False
    return b"".join(out)


def pts_bytes(pts):
    return bytes([0x21 | ((pts >> 29) & 0x0E), (pts >> 22) & 0xFF, 0x01 | ((pts >> 14) & 0xFE),
                  (pts >> 7) & 0xFF, 0x01 | ((pts << 1) & 0xFE)])


def stream(frames=20, fps=10):
    pat = section(0x00, 1, struct.pack(">HH", 1, 0xE000 | PMT_PID))
    pmt = section(0x02, 1, struct.pack(">HH", 0xE000 | VIDEO_PID, 0xF000) + bytes([0x1B]) + struct.pack(">HH", 0xE000 | VIDEO_PID, 0xF000))
    out = bytearray()
    for f in range(frames):
        pts = 90000 + f * 90000 // fps
        es = b"\x00\x00\x00\x01\x09\xF0" + sps() + pps() + idr(f)
        pes = b"\x00\x00\x01\xE0\x00\x00\x80\x80\x05" + pts_bytes(pts) + es
        out += packets(0, pat, psi=True) + packets(PMT_PID, pmt, psi=True) + packets(VIDEO_PID, pes, pcr=pts - 9000)
    return bytes(out)


def png(size=16):
    rows = b"".join(b"\x00" + b"".join(bytes([40 + x * 12, 90, 200 - y * 8]) for x in range(size)) for y in range(size))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


def apk(path, label):
    with zipfile.ZipFile(path, "w") as z:
        z.writestr("AndroidManifest.xml", "<!-- stand-in APK: %s -->\n" % label)
        z.writestr("README.txt", "Not an installable app: a small file the stub server serves as %s.\n" % label)


if __name__ == "__main__":
    os.makedirs(DATA, exist_ok=True)
    with open(os.path.join(DATA, "stream.ts"), "wb") as f:
        f.write(stream(FRAMES, FPS))
    with open(os.path.join(DATA, "stream.json"), "w") as f:
        f.write('{"file": "stream.ts", "seconds": %.1f}\n' % (FRAMES / FPS))
    with open(os.path.join(DATA, "image.png"), "wb") as f:
        f.write(png())
    apk(os.path.join(DATA, "app.apk"), "the app update")
    apk(os.path.join(DATA, "speedtest.apk"), "the speed-test app")
