# Part of the stand-in for the app's backend: posts, lists, likes, hides, reports, pushes, tags.
import json
import re

import comments
import person
import routes

ROUTES, route = routes.registry()
ANON_GROUP = "7"


# ---- helpers ----
def live(store, pid):
    post = store.posts.get(str(pid))
    return post if post and not post["deleted"] else None


def visible(store, me, group=None, anonymous=False):
    """Live posts me has neither hidden nor reported, newest first; anonymous-board posts only when asked for."""
    reported = {r["pid"] for r in store.reports if r["by"] == me["id"]}
    found = []
    for post in reversed(list(store.posts.values())):
        if post["deleted"] or post["pid"] in me["hidden"] or post["pid"] in reported:
            continue
        if (post["group"] == ANON_GROUP) != anonymous:
            continue
        if group not in (None, "", "0") and post["group"] != group:
            continue
        found.append(post)
    return found


def comment_count(store, post):
    parents = [c for c in store.comments.values() if c["pid"] == post["pid"] and not c["deleted"]]
    replies = [r for r in store.replies.values() if r["pid"] == post["pid"] and not r["deleted"]]
    return len(parents) + len(replies)


def hot(store, items, anonymous=False):
    """Most likes (pushes on the anonymous board) + comments first, newer first on a tie."""
    score = lambda p: (p["push"] if anonymous else len(p["likes"])) + comment_count(store, p)
    return sorted(items, key=lambda p: (-score(p), -p["seq"]))


def author_face(store, post):
    """Nick and head shown on a post: the stored anonymous ones, else the author's current ones."""
    if post["anon"]:
        return post["anon_nick"], post["anon_head"]
    return store.face(store.members[post["author"]])


def first_link(text):
    """web_url fields from the first http(s) link in a text; type 1 opens it in the app."""
    found = re.search(r"https?://[^\s]+", text or "")
    if not found:
        return {"web_url": "", "web_url_name": "", "web_url_type": ""}
    url = found.group(0)
    return {"web_url": url, "web_url_name": url.split("/")[2], "web_url_type": "1"}


def normal_item(store, post, me):
    nick, head = author_face(store, post)
    return {
        "pid": post["pid"], "isGd": "1" if me["id"] in post["likes"] else "0", "head": head, "nick": nick,
        "ts": post["ts"], "txt": post["txt"], "img": post["files"][0] if post["files"] else "",
        "gd": str(len(post["likes"])), "co": str(comment_count(store, post)), "post_group": post["group"],
        "count": str(len(post["files"]))}


def anon_item(store, post):
    nick, head = author_face(store, post)
    return {
        "pid": post["pid"], "nick_name": nick, "head": head, "txt": post["txt"], "push": str(post["push"]),
        "co": str(comment_count(store, post)), "ts": post["ts"],
        "img": post["files"][0] if post["files"] else "", "count": str(len(post["files"]))}


def my_item(store, post, me):
    item = normal_item(store, post, me)
    item["isPass"] = "1"
    return item


def paged_posts(store, p, items, more_code, empty_code=None):
    """One page of items; past the end: more_code (or code 0 with [] when None); an empty first
    page: empty_code (or code 0 with [] when None)."""
    chunk, n = store.page(items, p.get("block", p.get("page", "0")))
    if chunk:
        return chunk, None
    code = empty_code if n == 0 else more_code
    if code is None:
        return [], None
    msg = "目前沒有貼文" if n == 0 else "沒有更多貼文"
    return [], store.error(code, msg)


# ---- lists ----
@route("posts")
def home_posts(store, me, p):
    """type 0 new, 1 hot (all boards but the anonymous one), 2 my own posts (all boards)."""
    kind = p.get("type", "0")
    if kind == "2":
        mine = [x for x in reversed(list(store.posts.values())) if x["author"] == me["id"] and not x["deleted"]]
        chunk, err = paged_posts(store, p, mine, None, "101004")
        return err or {"posts": [my_item(store, x, me) for x in chunk]}
    items = visible(store, me)
    if kind == "1":
        items = hot(store, items)
    chunk, _ = paged_posts(store, p, items, None)
    answer = {"posts": [normal_item(store, x, me) for x in chunk]}
    if kind == "0":
        answer["top"] = "0"
    return answer


@route("get_posts_list")
def board_posts(store, me, p):
    group = p.get("post_group", "")
    if store.board(group) is None:
        return store.error("101007", "看板不存在")
    items = visible(store, me, group, anonymous=(group == ANON_GROUP))
    if p.get("type", "0") == "1":
        items = hot(store, items)
    chunk, err = paged_posts(store, p, items, "101005", "101004")
    return err or {"top": "0", "posts": [normal_item(store, x, me) for x in chunk]}


@route("anonymous_posts")
def anonymous_posts(store, me, p):
    items = visible(store, me, anonymous=True)
    if p.get("type", "0") == "1":
        items = hot(store, items, anonymous=True)
    chunk, err = paged_posts(store, p, items, "101005", "101004")
    return err or {"top": "0", "posts": [anon_item(store, x) for x in chunk]}


@route("get_tag_posts_list")
def tag_posts(store, me, p):
    tag_id = p.get("tag_id", "")
    items = [x for x in visible(store, me, p.get("post_group", "")) if tag_id in x["tags"]]
    chunk, err = paged_posts(store, p, items, "101005", "101004")
    if err:
        return err
    answer = []
    for x in chunk:
        item = normal_item(store, x, me)
        answer.append({k: item[k] for k in ("pid", "txt", "img", "post_group", "gd", "co", "ts", "nick", "head")})
    return {"list": answer}


@route("get_follow_user_post")
def member_posts(store, me, p):
    """A member's posts (never anonymous ones) on the board the app is on ("0" = all)."""
    member = store.member_by_short(p.get("short_uid"))
    if member is None:
        return store.error("104006", "查無此會員")
    items = [x for x in visible(store, me, p.get("post_group", "")) if x["author"] == member["id"]]
    chunk, err = paged_posts(store, p, items, "101005", "101004")
    return err or {"posts": [normal_item(store, x, me) for x in chunk]}


# ---- one post ----
def full_post(store, me, p, anonymous_form):
    post = live(store, p.get("pid"))
    if post is None:
        return store.error("101001", "此貼文已不存在")
    nick, head = author_face(store, post)
    body = {
        "pid": post["pid"], "head": head, "nick": nick, "nick_name": nick, "ts": post["ts"], "txt": post["txt"],
        "co": str(comment_count(store, post)), "gd": str(len(post["likes"])),
        "isGd": "1" if me["id"] in post["likes"] else "0", "push": str(post["push"]),
        "img": list(post["files"]) if post["files"] else None}
    body.update(first_link(post["txt"]))
    return {
        "post": body,
        "tag": [{"tag_id": t, "tag": store.tag(t)["tag"]} for t in post["tags"]],
        "comts": comments.comment_tree(store, post, me, anonymous_form)}


@route("post")
def post(store, me, p):
    return full_post(store, me, p, anonymous_form=False)


@route("anonymous_post")
def anonymous_post(store, me, p):
    return full_post(store, me, p, anonymous_form=True)


# ---- acts on a post ----
@route("addGd")
def add_like(store, me, p):
    post = live(store, p.get("pid"))
    if post is None:
        return store.error("101001", "此貼文已不存在")
    if me["id"] not in post["likes"]:
        post["likes"][me["id"]] = store.next_seq()
        store.notify(store.members[post["author"]], 1, me, post["pid"])
    return {}


@route("subGd")
def remove_like(store, me, p):
    post = live(store, p.get("pid"))
    if post is None:
        return store.error("101001", "此貼文已不存在")
    post["likes"].pop(me["id"], None)
    store.notices = [n for n in store.notices
                     if not (n["notify_type"] == "1" and n["from"] == me["id"] and n["pid"] == post["pid"])]
    return {}


@route("banPost")
def hide_post(store, me, p):
    """ban "1" hides the post from me's lists, "0" shows it again."""
    post = live(store, p.get("pid"))
    if post is None:
        return store.error("101001", "此貼文已不存在")
    if p.get("ban", "1") == "0":
        me["hidden"].discard(post["pid"])
    else:
        me["hidden"].add(post["pid"])
    return {}


@route("reportPost")
def report_post(store, me, p):
    post = live(store, p.get("pid"))
    if post is None:
        return store.error("101001", "此貼文已不存在")
    store.reports.append({"pid": post["pid"], "by": me["id"], "ts": store.ts()})
    return {"msg": "已收到您的檢舉"}


@route("push_post")
def push_post(store, me, p):
    """推推: costs coins, each push counts."""
    post = live(store, p.get("pid"))
    if post is None:
        return store.error("101001", "此貼文已不存在")
    cost = int(store.limits["push_cost"])
    if me["ticket"] < cost:
        return store.error("100003", "P幣不足")
    store.add_ticket(me, -cost, "推推貼文")
    post["push"] += 1
    return {"ticket": str(me["ticket"]), "push": str(post["push"]), "expiry_info": store.expiry(me)}


@route("delMyPost")
def delete_my_post(store, me, p):
    post = live(store, p.get("pid"))
    if post is None:
        return store.error("101001", "此貼文已不存在")
    if post["author"] != me["id"]:
        return store.error("101002", "無權限刪除此貼文")
    post["deleted"] = True
    return {"msg": "貼文刪除成功"}


# ---- posting ----
def read_files(text):
    """files: a JSON array of storage paths (absent for a text-only post)."""
    if not text:
        return []
    try:
        found = json.loads(text)
    except ValueError:
        return None
    return [str(f) for f in found] if isinstance(found, list) else None


def check_limit(store, me, p):
    """Daily post limit (code 111); poType 1 pays the reset cost instead (code 110 when short)."""
    daily = store.daily(me)
    if p.get("poType", "0") == "1":
        err = store.pay_reset(me, "發文")
        if err:
            return err
        daily["posts"] = 0
    elif daily["posts"] >= int(store.limits["posts_per_day"]):
        return store.error("111", "本日發文次數已達上限")
    return None


def new_post(store, me, group, txt, files, tags, anon_face=None):
    pid = str(store.next_id("post"))
    store.posts[pid] = {
        "pid": pid, "author": me["id"], "group": group, "txt": txt, "files": files, "tags": tags,
        "ts": store.ts(), "seq": store.next_seq(), "anon": anon_face is not None,
        "anon_nick": anon_face[0] if anon_face else "", "anon_head": anon_face[1] if anon_face else "",
        "likes": {}, "push": 0, "deleted": False}
    store.daily(me)["posts"] += 1
    return store.posts[pid]


@route("up_load_post")
def upload_post(store, me, p):
    group = p.get("post_group", "")
    board = store.board(group)
    if board is None or group in (ANON_GROUP, "999"):
        return store.error("101007", "看板不存在")
    txt, files = p.get("txt", ""), read_files(p.get("files", ""))
    if files is None:
        return store.error("101008", "檔案格式錯誤")
    if not txt.strip() and not files:
        return store.error("101006", "內容不足")
    err = check_limit(store, me, p)
    if err:
        return err
    tags = []
    for key in ("tag_id_one", "tag_id_two", "tag_id_three"):
        tag_id = p.get(key, "")
        if tag_id and store.tag(tag_id) and tag_id not in tags:
            tags.append(tag_id)
    post = new_post(store, me, group, txt, files, tags)
    for fan_id, _ in person.fans_of(store, me):
        store.notify(store.members[fan_id], 6, me, post["pid"])
    return {"msg": "提交送審", "pid": post["pid"]}


@route("upload_anonymous_post")
def upload_anonymous_post(store, me, p):
    txt, files = p.get("txt", ""), read_files(p.get("files", ""))
    if files is None:
        return store.error("101008", "檔案格式錯誤")
    if not txt.strip() and not files:
        return store.error("101006", "內容不足")
    err = check_limit(store, me, p)
    if err:
        return err
    nick, head = store.anon_face(me)
    post = new_post(store, me, ANON_GROUP, txt, files, [],
                    anon_face=(p.get("nick_name") or nick, p.get("head") or head))
    return {"msg": "提交送審", "pid": post["pid"]}


# ---- tags ----
@route("get_tag_list")
def tag_list(store, me, p):
    group = p.get("post_group", "")
    tags = [{"tag_id": t["tag_id"], "tag": t["tag"]} for t in store.data["tags"] if group in t["boards"]]
    if not tags:
        return store.error("101011", "此看板沒有標籤")
    return {"list": tags}
