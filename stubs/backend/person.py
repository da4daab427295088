# Part of the stand-in for the app's backend: profile, members, follows, notices, invite codes, phone, anonymous identity.
import re

import routes

ROUTES, route = routes.registry()
NICK = re.compile(r"^[a-zA-Z_0-9|\u4e00-\u9fa5]+$")


# ---- follows ----
def follows_of(store, member):
    """(followed member id, seq), newest first."""
    return sorted(store.follows.get(member["id"], {}).items(), key=lambda x: -x[1])


def fans_of(store, member):
    """(fan member id, seq), newest first."""
    found = [(fid, targets[member["id"]]) for fid, targets in store.follows.items() if member["id"] in targets]
    return sorted(found, key=lambda x: -x[1])


def fan_count(store, member):
    return len(fans_of(store, member))


def is_following(store, me, member):
    return member["id"] in store.follows.get(me["id"], {})


def relation_item(store, me, member):
    nick, head = store.face(member)
    return {"shortUid": member["short_uid"], "head": head, "nick": nick,
            "follow": "1" if is_following(store, me, member) else "0"}


def relation_page(store, me, p, pairs, first_code, more_code):
    chunk, n = store.page(pairs, p.get("page", "0"))
    if not chunk:
        return None, store.error(first_code if n == 0 else more_code, "目前沒有清單" if n == 0 else "沒有更多清單")
    return [relation_item(store, me, store.members[mid]) for mid, _ in chunk], None


@route("follow_user")
def follow_user(store, me, p):
    """type "1" follows short_uid, "0" stops following; follow is the new state."""
    member = store.member_by_short(p.get("short_uid"))
    if member is None:
        return store.error("104006", "查無此會員")
    if member["id"] == me["id"]:
        return store.error("104007", "不能追蹤自己")
    mine = store.follows.setdefault(me["id"], {})
    if p.get("type", "1") == "1":
        if member["id"] not in mine:
            mine[member["id"]] = store.next_seq()
            store.notify(member, 5, me)
    else:
        mine.pop(member["id"], None)
    return {"follow": "1" if member["id"] in mine else "0", "follow_num": str(len(mine))}


@route("get_follow_list")
def follow_list(store, me, p):
    member = store.member_by_short(p.get("short_uid"))
    if member is None:
        return store.error("104006", "查無此會員")
    pairs = follows_of(store, member)
    items, err = relation_page(store, me, p, pairs, "104001", "104002")
    return err or {"follow_num": str(len(pairs)), "follow_list": items}


@route("get_fans_list")
def fans_list(store, me, p):
    member = store.member_by_short(p.get("short_uid"))
    if member is None:
        return store.error("104006", "查無此會員")
    pairs = fans_of(store, member)
    items, err = relation_page(store, me, p, pairs, "104003", "104004")
    return err or {"fans_num": str(len(pairs)), "fans_list": items}


# ---- members ----
def author_of(store, aid, kind):
    """type 0: a post's pid, 1: a comment's num, 2: a reply's serial, 3: a shortUid. Anonymous
    posts and comments give no member."""
    if kind == "3":
        return store.member_by_short(aid), None
    entry = {"0": store.posts, "1": store.comments, "2": store.replies}.get(kind, {}).get(aid)
    if entry is None or entry["deleted"]:
        return None, None
    if entry["anon"]:
        return None, store.error("104008", "匿名身份無法查看")
    return store.members[entry["author"]], None


@route("get_user_info")
def user_info(store, me, p):
    member, err = author_of(store, p.get("aid", ""), p.get("type", "3"))
    if err:
        return err
    if member is None:
        return store.error("104006", "查無此會員")
    return {"user_info": {
        "nick": member["nick"], "head": member["head"], "intro": member["intro"], "cover": member["cover"],
        "short_uid": member["short_uid"], "follow": "1" if is_following(store, me, member) else "0",
        "follow_num": str(len(store.follows.get(member["id"], {}))), "fans_num": str(fan_count(store, member))}}


@route("modify")
def modify(store, me, p):
    """Only the fields sent change: nick, intro, head, cover (storage paths)."""
    if "nick" in p:
        if not NICK.match(p["nick"]):
            return store.error("105001", "暱稱限用中英數字")
        me["nick"] = p["nick"]
    for key in ("intro", "head", "cover"):
        if key in p and (key == "intro" or p[key]):
            me[key] = p[key]
    return {"msg": "儲存編輯個人資訊",
            "userInfo": {"nick": me["nick"], "intro": me["intro"], "head": me["head"], "cover": me["cover"]}}


# ---- notices ----
@route("get_notify_list")
def notify_list(store, me, p):
    items = store.notices_of(me)
    chunk, n = store.page(items, p.get("page", "0"))
    if n == 0 and items:
        me["notice_read"] = items[0]["seq"]
    if not chunk:
        return store.error("102001", "目前沒有通知") if n == 0 else store.error("102002", "沒有更多通知")
    keys = ("notify_type", "send_out_notify", "pid", "modified", "num_f", "head", "nick")
    return {"notify_list": [notice_item(store, x, keys) for x in chunk]}


def notice_item(store, notice, keys):
    """A named sender shows under their current nick and head; an anonymous one as stored."""
    item = {k: notice[k] for k in keys}
    if notice["send_out_notify"]:
        item["nick"], item["head"] = store.face(store.members[notice["from"]])
    return item


@route("get_new_notify")
def new_notify(store, me, p):
    return {"new_notify": store.has_new_notice(me)}


# ---- invite code ----
@route("Receive_shortUid")
def receive_invite(store, me, p):
    """Entering a friend's invite code (their shortUid) credits both sides once."""
    code = p.get("shortUid", "").strip()
    if me["receive_short_uid"]:
        return store.error("106003", "已完成好友邀請任務")
    friend = store.member_by_short(code)
    if friend is None:
        return store.error("106001", "查無此邀請碼")
    if friend["id"] == me["id"]:
        return store.error("106002", "不可輸入自己的邀請碼")
    rewards = store.data["rewards"]
    me["receive_short_uid"] = friend["short_uid"]
    store.add_ticket(me, int(rewards["invite_invitee"]), "好友邀請獎勵")
    store.add_ticket(friend, int(rewards["invite_inviter"]), "邀請好友獎勵")
    return {"ReceiveShortUid": friend["short_uid"], "ticket": str(me["ticket"]), "expiry_info": store.expiry(me)}


# ---- phone ----
def phone_error(store, me, phone):
    if not phone.strip():
        return store.error("107002", "手機號碼錯誤")
    if any(m["phone"] == phone and m["id"] != me["id"] for m in store.members.values()):
        return store.error("107001", "此手機號碼已被使用")
    return None


@route("checkPh")
def check_phone(store, me, p):
    return phone_error(store, me, p.get("ph", "")) or {}


@route("setPh")
def set_phone(store, me, p):
    err = phone_error(store, me, p.get("ph", ""))
    if err:
        return err
    me["phone"] = p["ph"]
    return {"msg": "手機驗證成功"}


# ---- anonymous identity ----
def anon_answer(store, me):
    first, second, heads = store.anon_lists(me)
    return {"anonymous_first_name": [{"id": i["id"], "nick_name": i["nick_name"]} for i in first],
            "anonymous_second_name": [{"id": i["id"], "nick_name": i["nick_name"]} for i in second],
            "anonymous_head": [{"id": i["id"], "head": i["head"]} for i in heads]}


@route("nick_and_head_list")
def nick_and_head_list(store, me, p):
    return anon_answer(store, me)


@route("modified_nick_and_head")
def modify_anonymous(store, me, p):
    first, second, heads = store.anon_lists(me)
    wanted = (p.get("anonymous_first_name", ""), p.get("anonymous_second_name", ""), p.get("anonymous_head", ""))
    for value, items in zip(wanted, (first, second, heads)):
        if value not in [i["id"] for i in items]:
            return store.error("105002", "匿名身份不存在")
    me["anon_first"], me["anon_second"], me["anon_head"] = wanted
    return {"msg": "儲存修改匿名身份", "anonymous_first_name": me["anon_first"],
            "anonymous_second_name": me["anon_second"], "anonymous_head": me["anon_head"]}


def count_posts(store, member, anonymous):
    return len([x for x in store.posts.values()
                if x["author"] == member["id"] and not x["deleted"] and x["anon"] == anonymous])


def progress(store, member, what):
    """What a mission's "need" counts for a member (missions read it)."""
    if what == "posts":
        return count_posts(store, member, anonymous=False)
    if what == "anonymous_posts":
        return count_posts(store, member, anonymous=True)
    if what == "comments":
        return len([c for c in list(store.comments.values()) + list(store.replies.values())
                    if c["author"] == member["id"] and not c["deleted"]])
    if what == "follows":
        return len(store.follows.get(member["id"], {}))
    if what == "phone":
        return 1 if member["phone"] else 0
    if what == "invite":
        return 1 if member["receive_short_uid"] else 0
    return 0

