# Part of the stand-in for the app's backend (https://service.example): HTTP, routing, store, files, /appLogin/.
"""Run: python3 stubs/backend/server.py --port 8080 [--data FILE] [--files DIR] [--min-version V] [--verbose]

Every endpoint answers JSON with string "code" and "msg" ("0" = success). GET params come in the
query string, POST params form-encoded (both are read for every endpoint). Members, posts,
comments and the rest live in memory for the life of the process. Content no call creates
(boards, anonymous names, banners, games, news, missions, gifts, packages) comes from data.json.
PUT /<path> stores a file, GET /<path> serves it, GET /thumbImage/<rest> serves Image/<rest>.
"""
import argparse
import calendar
import json
import mimetypes
import os
import secrets
import shutil
import signal
import sys
import tempfile
import threading
import traceback
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

sys.dont_write_bytecode = True  # no __pycache__ beside the modules below

import comments
import mission
import pay
import person
import posts
import routes

HERE = os.path.dirname(os.path.abspath(__file__))
TAIPEI = timezone(timedelta(hours=8))  # Asia/Taipei has no daylight saving
ROUTES, route = routes.registry()


class Store:
    """Everything the server keeps, plus the helpers the area modules share."""

    def __init__(self, data, files_dir):
        self.data = data
        self.files_dir = files_dir
        self.lock = threading.RLock()
        self.limits = data["limits"]
        self.members = {}      # member id -> member
        self.by_device = {}    # deviceId (Firebase UID) -> member id
        self.by_short = {}     # shortUid (invite code) -> member id
        self.tokens = {}       # token -> member id
        self.posts = {}        # pid -> post
        self.comments = {}     # num -> parent comment
        self.replies = {}      # serial -> reply
        self.follows = {}      # member id -> {followed member id: seq}
        self.notices = []      # newest last
        self.reports = []
        self.gift_remain = {g["gid"]: int(g["remain"]) for g in data["gifts"]}
        self.counters = {}
        self.seq = 0

    # ---- time, ids, answers ----
    def now(self):
        return datetime.now(TAIPEI)

    def ts(self):
        return self.now().strftime("%Y-%m-%d %H:%M:%S")

    def today(self):
        return self.now().strftime("%Y-%m-%d")

    def next_seq(self):
        self.seq += 1
        return self.seq

    def next_id(self, kind):
        self.counters[kind] = self.counters.get(kind, 0) + 1
        return self.counters[kind]

    def error(self, code, msg):
        return {"code": str(code), "msg": msg}

    def page(self, items, block):
        """Slice of one page; block is the page index the app sends ("0", "1", ...)."""
        try:
            n = max(int(block), 0)
        except (TypeError, ValueError):
            n = 0
        size = int(self.limits["page_size"])
        return items[n * size:(n + 1) * size], n

    # ---- members ----
    def new_member(self, device_id):
        mid = self.next_id("member")
        start = self.data["new_member"]
        anon = self.data["anonymous"]
        member = {
            "id": mid, "device_id": device_id, "short_uid": "U%05d" % mid,
            "nick": "%s%05d" % (start["nick_prefix"], mid), "head": start["head"],
            "intro": start["intro"], "cover": start["cover"],
            "point": int(start["point"]), "ticket": int(start["ticket"]),
            "phone": "", "receive_short_uid": "",
            "anon_first": first_open(anon["first_names"]), "anon_second": first_open(anon["second_names"]),
            "anon_head": first_open(anon["heads"]), "anon_unlocked": False,
            "hidden": set(), "daily": {"date": "", "posts": 0, "comments": 0, "videos": 0},
            "sign": {"last": "", "streak": 0}, "claimed": set(), "played": [],
            "notice_read": 0, "ticket_log": [], "point_log": [], "gift_log": [],
        }
        self.members[mid] = member
        self.by_device[device_id] = mid
        self.by_short[member["short_uid"]] = mid
        return member

    def member_by_short(self, short_uid):
        mid = self.by_short.get(short_uid or "")
        return self.members.get(mid) if mid else None

    def daily(self, member):
        """Today's counters (posts, comments, videos), reset when the Taiwan date changes."""
        if member["daily"]["date"] != self.today():
            member["daily"] = {"date": self.today(), "posts": 0, "comments": 0, "videos": 0}
        return member["daily"]

    def face(self, member):
        """The nick and head a member shows under their own name."""
        return member["nick"], member["head"]

    def anon_lists(self, member):
        """The anonymous name parts and heads open to this member (locked ones after the reward)."""
        anon = self.data["anonymous"]
        pick = lambda items: [i for i in items if member["anon_unlocked"] or not i.get("locked")]
        return pick(anon["first_names"]), pick(anon["second_names"]), pick(anon["heads"])

    def anon_face(self, member):
        """The member's current anonymous nick (first + second part) and head path."""
        anon = self.data["anonymous"]
        first = find(anon["first_names"], "id", member["anon_first"])
        second = find(anon["second_names"], "id", member["anon_second"])
        head = find(anon["heads"], "id", member["anon_head"])
        nick = (first["nick_name"] if first else "") + (second["nick_name"] if second else "")
        return nick, head["head"] if head else ""

    # ---- coins (tickets) and diamonds (points), each change logged ----
    def add_ticket(self, member, amount, description):
        before = member["ticket"]
        member["ticket"] = before + amount
        member["ticket_log"].append({
            "type": "1" if amount >= 0 else "0", "before_val": str(before), "amount": str(abs(amount)),
            "after_val": str(member["ticket"]), "description": description, "create_time": self.ts()})
        return member["ticket"]

    def add_point(self, member, amount, log_type, description):
        before = member["point"]
        member["point"] = before + amount
        member["point_log"].append({
            "type": "1" if amount >= 0 else "0", "beforePt": str(before), "changePt": str(abs(amount)),
            "afterPt": str(member["point"]), "log_type": log_type, "eventTime": self.ts(),
            "description": description})
        return member["point"]

    def expiry(self, member):
        """Coins held now are due at the end of the current month (shown as 將有 N 點於 DATE 日到期)."""
        now = self.now()
        last = calendar.monthrange(now.year, now.month)[1]
        return {"p_point": str(member["ticket"]), "date": now.replace(day=last).strftime("%Y/%m/%d")}

    def pay_reset(self, member, what):
        """Charges the reset cost in diamonds; returns an error answer (code 110) or None."""
        cost = int(self.limits["reset_cost"])
        if member["point"] < cost:
            return self.error("110", "鑽石餘額不足, 請儲值")
        self.add_point(member, -cost, "cost", "重置%s次數" % what)
        return None

    # ---- notices ----
    def notify(self, to_member, kind, sender, pid="", num_f="", anon_face=None):
        """kind: 1 like, 2 comment on your post, 3 reply to your comment, 5 follow, 6 new post."""
        if to_member is None or to_member["id"] == sender["id"]:
            return
        nick, head = anon_face if anon_face else self.face(sender)
        self.notices.append({
            "seq": self.next_seq(), "to": to_member["id"], "from": sender["id"],
            "notify_type": str(kind), "send_out_notify": "" if anon_face else sender["short_uid"],
            "pid": str(pid), "num_f": str(num_f), "modified": self.ts(), "nick": nick, "head": head})

    def notices_of(self, member):
        return [n for n in reversed(self.notices) if n["to"] == member["id"]]

    def has_new_notice(self, member):
        return "1" if any(n["seq"] > member["notice_read"] for n in self.notices_of(member)) else "0"

    # ---- boards and tags ----
    def board(self, group):
        return find(self.data["boards"], "post_group", str(group))

    def tag(self, tag_id):
        return find(self.data["tags"], "tag_id", str(tag_id))

    def new_tags(self):
        """Tags of the newest posts first, then the rest of the data file's tags."""
        order = []
        for post in sorted(self.posts.values(), key=lambda p: -p["seq"]):
            for tag_id in post["tags"]:
                if tag_id not in order and not post["deleted"]:
                    order.append(tag_id)
        order += [t["tag_id"] for t in self.data["tags"] if t["tag_id"] not in order]
        return [tag_item(self.tag(t)) for t in order]


def find(items, key, value):
    for item in items:
        if str(item.get(key)) == str(value):
            return item
    return None


def first_open(items):
    for item in items:
        if not item.get("locked"):
            return item["id"]
    return ""


def tag_item(tag):
    return {"tag_id": tag["tag_id"], "tag": tag["tag"]}


def older_version(ver, minimum):
    """True when ver (e.g. "3.6.4") is below minimum; an empty ver is let in."""
    def parts(v):
        return [int(x) if x.isdigit() else 0 for x in v.split(".")]
    if not ver:
        return False
    a, b = parts(ver), parts(minimum)
    width = max(len(a), len(b))
    return a + [0] * (width - len(a)) < b + [0] * (width - len(b))


# ---- /appLogin/ ----
@route("appLogin", auth=False)
def app_login(store, me, p):
    device_id = p.get("deviceId", "").strip()
    if not device_id:
        return store.error("103002", "登入資訊錯誤")
    if older_version(p.get("ver", ""), store.data["min_version"]):
        return store.error("103001", "請更新至最新版本")
    mid = store.by_device.get(device_id)
    member = store.members[mid] if mid else store.new_member(device_id)
    token = secrets.token_hex(16)
    store.tokens[token] = member["id"]
    return login_answer(store, member, token)


def login_answer(store, member, token):
    data = store.data
    first, second, heads = store.anon_lists(member)
    return {
        "code": "0", "msg": "登入成功",
        "userInfo": {
            "token": token, "nick": member["nick"], "head": member["head"], "intro": member["intro"],
            "cover": member["cover"], "point": str(member["point"]), "ticket": str(member["ticket"]),
            "shortUid": member["short_uid"], "receiveShortUid": member["receive_short_uid"],
            "hasPh": "1" if member["phone"] else "0", "new_notify": store.has_new_notice(member),
            "infoUrl": data["announcement_url"],
            "follow_num": str(len(store.follows.get(member["id"], {}))),
            "fans_num": str(person.fan_count(store, member)),
            "anonymous_first_name": member["anon_first"], "anonymous_second_name": member["anon_second"],
            "anonymous_head": member["anon_head"]},
        "expiry_info": store.expiry(member),
        "anonymous_first_name": [{"id": i["id"], "nick_name": i["nick_name"]} for i in first],
        "anonymous_second_name": [{"id": i["id"], "nick_name": i["nick_name"]} for i in second],
        "anonymous_head": [{"id": i["id"], "head": i["head"]} for i in heads],
        "posts_group_list": [{k: b[k] for k in ("post_group", "title", "short_title", "icon", "img", "color_code")}
                             for b in data["boards"]],
        "banner_home": data["banners_home"],
        "mission_list": data["cooperation"],
        "new_tag": store.new_tags(),
        "hot_tag": [tag_item(store.tag(t)) for t in data["hot_tags"]],
    }


# ---- HTTP ----
class Handler(BaseHTTPRequestHandler):
    server_version = "EachBackendStub/1.0"
    store = None
    verbose = False

    def log_message(self, fmt, *args):
        if self.verbose:
            sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))

    def rel_path(self):
        return unquote(urlsplit(self.path).path).strip("/")

    def do_GET(self):
        name = self.rel_path()
        if name in ROUTES:
            self.answer_api(name, b"")
        else:
            self.serve_file(name, with_body=True)

    def do_HEAD(self):
        self.serve_file(self.rel_path(), with_body=False)

    def do_POST(self):
        name = self.rel_path()
        body = self.read_body()
        if name in ROUTES:
            self.answer_api(name, body)
        else:
            self.send_json({"code": "404", "msg": "no such endpoint: " + name}, status=404)

    def do_PUT(self):
        path = self.file_path(self.rel_path())
        body = self.read_body()
        if path is None:
            self.send_json({"code": "400", "msg": "bad path"}, status=400)
            return
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(body)
        self.send_json({"code": "0", "msg": "stored", "path": self.rel_path()})

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length > 0 else b""

    def params(self, body):
        """Query-string and form-body params, first value of each."""
        found = parse_qs(urlsplit(self.path).query, keep_blank_values=True)
        if body:
            found.update(parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True))
        return {k: v[0] for k, v in found.items()}

    def answer_api(self, name, body):
        fn, auth = ROUTES[name]
        p = self.params(body)
        store = self.store
        try:
            with store.lock:
                me = None
                if auth:
                    mid = store.tokens.get(p.get("token", ""))
                    if mid is None:
                        self.send_json(store.error("93", "該帳號閒置過久\n或已從其他裝置登入"))
                        return
                    me = store.members[mid]
                answer = fn(store, me, p)
        except Exception:
            traceback.print_exc()
            answer = store.error("99", "伺服器錯誤")
        answer.setdefault("code", "0")
        answer.setdefault("msg", "success")
        self.send_json(answer)

    def send_json(self, obj, status=200):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def file_path(self, rel):
        """Where a stored file lives; thumbImage/<rest> is Image/<rest>. None for paths leaving the folder."""
        if rel.startswith("thumbImage"):
            rel = "Image" + rel[len("thumbImage"):]
        root = os.path.abspath(self.store.files_dir)
        path = os.path.abspath(os.path.join(root, rel))
        if not rel or not path.startswith(root + os.sep):
            return None
        return path

    def serve_file(self, rel, with_body):
        path = self.file_path(rel)
        if path is None or not os.path.isfile(path):
            self.send_json({"code": "404", "msg": "not found: " + rel}, status=404)
            return
        with open(path, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", mimetypes.guess_type(path)[0] or "application/octet-stream")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if with_body:
            self.wfile.write(body)


for _module in (posts, comments, person, mission, pay):
    ROUTES.update(_module.ROUTES)


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the app's backend.")
    parser.add_argument("--port", type=int, default=8080, help="0 picks a free port")
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    parser.add_argument("--files", default=None, help="folder for uploaded files (default: a temp folder)")
    parser.add_argument("--verbose", action="store_true", help="log each request to stderr")
    parser.add_argument("--min-version", help="oldest app version /appLogin/ lets in (default: the data file's)")
    args = parser.parse_args()

    with open(args.data, encoding="utf-8") as f:
        data = json.load(f)
    data["min_version"] = args.min_version or data["min_version"]
    files_dir = args.files or tempfile.mkdtemp(prefix="each-backend-files-")
    os.makedirs(files_dir, exist_ok=True)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))  # so the temp folder below is removed
    try:
        Handler.store = Store(data, files_dir)
        Handler.verbose = args.verbose
        httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
        httpd.daemon_threads = True
        print("listening on %d" % httpd.server_address[1], flush=True)
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        if not args.files:
            shutil.rmtree(files_dir, ignore_errors=True)


if __name__ == "__main__":
    main()
