# Part of the stand-in for the app's backend: comments (num) and replies (serial), limits, deletes.
import posts
import routes

ROUTES, route = routes.registry()


# ---- answers ----
def face(store, entry):
    """Nick and head of a comment or reply: the stored anonymous ones, else the author's current."""
    if entry["anon"]:
        return entry["nick"], entry["head"]
    return store.face(store.members[entry["author"]])


def base_item(store, entry, me):
    nick, head = face(store, entry)
    item = {"head": head, "nick": nick, "nick_name": nick, "comt": entry["comt"], "ts": entry["ts"],
            "is_img": entry["is_img"], "del_comt": "1" if entry["author"] == me["id"] else "0"}
    item.update(posts.first_link(entry["comt"]) if entry["is_img"] == "0" else posts.first_link(""))
    return item


def replies_of(store, parent):
    return [r for r in store.replies.values() if r["num"] == parent["num"] and not r["deleted"]]


def parent_item(store, parent, me, anonymous_form):
    """A comment with its replies in comtArr. A reply's num is its own serial in the anonymous
    form (the app reads the serial from num there) and the parent's num otherwise."""
    item = base_item(store, parent, me)
    item["num"] = parent["num"]
    item["comtArr"] = []
    for reply in replies_of(store, parent):
        child = base_item(store, reply, me)
        child["serial"] = reply["serial"]
        child["num"] = reply["serial"] if anonymous_form else parent["num"]
        item["comtArr"].append(child)
    return item


def comment_tree(store, post, me, anonymous_form):
    parents = [c for c in store.comments.values() if c["pid"] == post["pid"] and not c["deleted"]]
    return [parent_item(store, c, me, anonymous_form) for c in parents]


# ---- writing ----
def check_limit(store, me, p):
    """Daily comment limit (code 112, comments and replies together); comtType 1 pays the reset
    cost instead (code 110 when short)."""
    daily = store.daily(me)
    if p.get("comtType", "0") == "1":
        err = store.pay_reset(me, "留言")
        if err:
            return err
        daily["comments"] = 0
    elif daily["comments"] >= int(store.limits["comments_per_day"]):
        return store.error("112", "本日留言次數已達上限")
    return None


def new_entry(store, me, post, p, anonymous):
    """Fields shared by comments and replies. Anything on an anonymous-board post is anonymous."""
    anonymous = anonymous or post["anon"]
    nick, head = store.anon_face(me) if anonymous else ("", "")
    return {"pid": post["pid"], "author": me["id"], "comt": p.get("comt", ""),
            "is_img": "1" if p.get("is_img", "0") == "1" else "0", "ts": store.ts(), "seq": store.next_seq(),
            "anon": anonymous, "nick": (p.get("nick_name") or nick) if anonymous else "",
            "head": (p.get("head") or head) if anonymous else "", "deleted": False}


def check_input(store, p):
    post = posts.live(store, p.get("pid"))
    if post is None:
        return None, store.error("101001", "此貼文已不存在")
    if not p.get("comt", "").strip():
        return None, store.error("109003", "留言內容不可為空")
    return post, None


def add_comment(store, me, p, anonymous):
    post, err = check_input(store, p)
    if err:
        return err
    if not anonymous:
        err = check_limit(store, me, p)
        if err:
            return err
    entry = new_entry(store, me, post, p, anonymous)
    entry["num"] = str(store.next_id("comment"))
    store.comments[entry["num"]] = entry
    if not anonymous:
        store.daily(me)["comments"] += 1
    store.notify(store.members[post["author"]], 2, me, post["pid"],
                 anon_face=(entry["nick"], entry["head"]) if entry["anon"] else None)
    return {"num": entry["num"]}


def add_reply(store, me, p, anonymous):
    post, err = check_input(store, p)
    if err:
        return err
    parent = store.comments.get(p.get("num", ""))
    if parent is None or parent["deleted"] or parent["pid"] != post["pid"]:
        return store.error("109002", "留言不存在")
    if not anonymous:
        err = check_limit(store, me, p)
        if err:
            return err
    entry = new_entry(store, me, post, p, anonymous)
    entry["num"] = parent["num"]
    entry["serial"] = str(store.next_id("comment"))  # one counter: a serial is never a num
    store.replies[entry["serial"]] = entry
    if not anonymous:
        store.daily(me)["comments"] += 1
    store.notify(store.members[parent["author"]], 3, me, post["pid"], parent["num"],
                 anon_face=(entry["nick"], entry["head"]) if entry["anon"] else None)
    return {"serial": entry["serial"]}


@route("comtFaTmpC")
def comment(store, me, p):
    return add_comment(store, me, p, anonymous=False)


@route("add_comt_f")
def anonymous_comment(store, me, p):
    return add_comment(store, me, p, anonymous=True)


@route("comtChTmpC")
def reply(store, me, p):
    return add_reply(store, me, p, anonymous=False)


@route("add_comt_c")
def anonymous_reply(store, me, p):
    return add_reply(store, me, p, anonymous=True)


# ---- reading one thread ----
def thread(store, me, p, anonymous_form):
    post = posts.live(store, p.get("pid"))
    parent = store.comments.get(p.get("num", ""))
    if post is None or parent is None or parent["deleted"] or parent["pid"] != post["pid"]:
        return store.error("109002", "留言不存在")
    return {"comts": parent_item(store, parent, me, anonymous_form)}


@route("comtList")
def comment_thread(store, me, p):
    return thread(store, me, p, anonymous_form=False)


@route("get_comt_list")
def anonymous_comment_thread(store, me, p):
    return thread(store, me, p, anonymous_form=True)


# ---- deleting (the author only) ----
@route("del_comt_f")
def delete_comment(store, me, p):
    parent = store.comments.get(p.get("num", ""))
    if parent is None or parent["deleted"] or parent["pid"] != p.get("pid"):
        return store.error("109002", "留言不存在")
    if parent["author"] != me["id"]:
        return store.error("109001", "無權限刪除此留言")
    parent["deleted"] = True
    for child in replies_of(store, parent):
        child["deleted"] = True
    return {"msg": "刪除留言成功"}


@route("del_comt_c")
def delete_reply(store, me, p):
    child = store.replies.get(p.get("serial", ""))
    if child is None or child["deleted"] or child["pid"] != p.get("pid") or child["num"] != p.get("num"):
        return store.error("109002", "留言不存在")
    if child["author"] != me["id"]:
        return store.error("109001", "無權限刪除此留言")
    child["deleted"] = True
    return {"msg": "刪除留言成功"}
