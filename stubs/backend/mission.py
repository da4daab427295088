# Part of the stand-in for the app's backend: coins (tickets), sign-in, videos, missions, gifts, games, news.
from datetime import timedelta

import person
import routes

ROUTES, route = routes.registry()


def find(items, key, value):
    for item in items:
        if str(item.get(key)) == str(value):
            return item
    return None


def coins(store, me):
    return {"now_ticket": str(me["ticket"]), "expiry_info": store.expiry(me)}


# ---- coins ----
@route("getTicket")
def ticket(store, me, p):
    return {"userInfo": {"uid": me["short_uid"], "ticket": str(me["ticket"])}, "expiry_info": store.expiry(me)}


@route("daily_login")
def daily_login(store, me, p):
    """Once a day; counts is the day in a 7-day run (1..6, 0 = the 7th day)."""
    sign, today = me["sign"], store.today()
    is_change = "0"
    if sign["last"] != today:
        yesterday = (store.now() - timedelta(days=1)).strftime("%Y-%m-%d")
        sign["streak"] = sign["streak"] + 1 if sign["last"] == yesterday else 1
        sign["last"] = today
        bonus = store.data["rewards"]["daily"][(sign["streak"] - 1) % 7]
        store.add_ticket(me, int(bonus), "每日簽到")
        is_change = "1"
    answer = {"is_change": is_change, "counts": str(sign["streak"] % 7)}
    answer.update(coins(store, me))
    return answer


@route("video_reward")
def video_reward(store, me, p):
    """A watched rewarded video; code 100002 past the daily limit. counts = videos today."""
    daily = store.daily(me)
    if daily["videos"] >= int(store.limits["videos_per_day"]):
        answer = store.error("100002", "本日觀看次數已達上限")
        answer["refresh_time"] = store.ts()
        return answer
    daily["videos"] += 1
    store.add_ticket(me, int(store.data["rewards"]["video"]), "觀看廣告獎勵")
    answer = {"counts": str(daily["videos"]), "refresh_time": store.ts()}
    answer.update(coins(store, me))
    return answer


def log_page(store, p, items, first_code, more_code):
    chunk, n = store.page(list(reversed(items)), p.get("page", "0"))
    if chunk:
        return {"log_list": chunk}
    return store.error(first_code, "目前沒有紀錄") if n == 0 else store.error(more_code, "沒有更多紀錄")


@route("get_ticket_log")
def ticket_log(store, me, p):
    return log_page(store, p, me["ticket_log"], "100006", "100007")


@route("get_gift_log")
def gift_log(store, me, p):
    return log_page(store, p, me["gift_log"], "100008", "100009")


# ---- reward missions ----
@route("get_task_list")
def task_list(store, me, p):
    keys = ("reward_id", "type", "title", "info", "img", "bonus")
    return {"task_list": [dict({k: m[k] for k in keys}, receive="1" if m["reward_id"] in me["claimed"] else "0")
                          for m in store.data["missions"]]}


def claim(store, me, p):
    """Checks and credits a mission once; returns (mission, error answer or None)."""
    mission = find(store.data["missions"], "reward_id", p.get("reward_id", ""))
    if mission is None:
        return None, store.error("100010", "任務不存在")
    if mission["reward_id"] in me["claimed"]:
        return None, store.error("100012", "已領取過此任務獎勵")
    need = mission.get("need")
    if need and need["what"] == "played":
        if need["gid"] not in [g for g, _ in me["played"]]:
            game = find(store.data["games"], "gid", need["gid"])
            answer = store.error("100011", "尚未遊玩「%s」" % game["gname"])
            answer.update({"name": game["gname"], "url": game["url"]})
            return None, answer
    elif need and person.progress(store, me, need["what"]) < int(need["count"]):
        return None, store.error("100013", "尚未完成任務：" + mission["info"])
    me["claimed"].add(mission["reward_id"])
    if int(mission["bonus"]) > 0:
        store.add_ticket(me, int(mission["bonus"]), "任務獎勵：" + mission["title"])
    return mission, None


@route("free_reward")
def free_reward(store, me, p):
    mission, err = claim(store, me, p)
    if err:
        return err
    answer = {"rtn_url": mission.get("url", "")}
    answer.update(coins(store, me))
    return answer


@route("game_reward")
def game_reward(store, me, p):
    mission, err = claim(store, me, p)
    return err or coins(store, me)


@route("social_reward")
def social_reward(store, me, p):
    mission, err = claim(store, me, p)
    return err or coins(store, me)


@route("anonymous_reward")
def anonymous_reward(store, me, p):
    """Opens the locked anonymous name parts and heads to the member."""
    mission, err = claim(store, me, p)
    if err:
        return err
    me["anon_unlocked"] = True
    answer = {"msg": "已獲取新匿名暱稱/頭像"}
    answer.update(coins(store, me))
    return answer


# ---- gifts ----
def gift_price(gift):
    return int(gift["on_sale_cost"] if gift["is_on_sale"] != "0" else gift["costs"])


@route("gift_list")
def gift_list(store, me, p):
    keys = ("gid", "title", "info", "img", "costs", "on_sale_cost", "is_Limited", "is_on_sale")
    return {"gift_list": [dict({k: g[k] for k in keys}, remain=str(store.gift_remain[g["gid"]]))
                          for g in store.data["gifts"]]}


def gift_code(store, desc):
    """gift_code as the app splits it on ",": mycard "num,password", txp "url,password,date", game "code"."""
    n = store.next_id("gift_code")
    if desc == "mycard":
        return "MC%08d,PW%06d" % (n, n * 7919 % 1000000)
    if desc == "txp":
        due = (store.now() + timedelta(days=30)).strftime("%Y/%m/%d")
        return "https://txp.example/redeem,TX%06d,%s" % (n, due)
    return "GAME-%06d" % n


@route("gift_require")
def gift_require(store, me, p):
    gift = find(store.data["gifts"], "gid", p.get("gift_id", ""))
    if gift is None:
        return store.error("100010", "商品不存在")
    if store.gift_remain[gift["gid"]] <= 0:
        return store.error("100005", "兌換完畢")
    price = gift_price(gift)
    if me["ticket"] < price:
        return store.error("100004", "P幣不足")
    store.add_ticket(me, -price, "兌換 " + gift["title"])
    if gift["is_Limited"] != "0":
        store.gift_remain[gift["gid"]] -= 1
    code = gift_code(store, gift["desc"])
    me["gift_log"].append({"title": gift["title"], "desc": gift["desc"], "ts": store.ts(), "code": code})
    answer = {"gift_code": code, "desc": gift["desc"], "msg": "兌換成功"}
    answer.update(coins(store, me))
    return answer


# ---- games ----
@route("getGList")
def game_list(store, me, p):
    return {"list": store.data["games"]}


@route("mdGet")
def game_banners(store, me, p):
    return {"list": store.data["banners_game"]}


@route("userPlayGList")
def played_games(store, me, p):
    """Games the member opened (loginGLog), last played first."""
    found = []
    for gid, _ in sorted(me["played"], key=lambda x: -x[1]):
        game = find(store.data["games"], "gid", gid)
        found.append({k: game[k] for k in ("gid", "gname", "icon", "url")})
    return {"list": found}


@route("loginGLog")
def record_game(store, me, p):
    gid = p.get("gid", "")
    if find(store.data["games"], "gid", gid) is None:
        return store.error("105101", "查無此遊戲")
    me["played"] = [x for x in me["played"] if x[0] != gid] + [(gid, store.next_seq())]
    return {}


# ---- news ----
@route("newsList")
def news_list(store, me, p):
    """One page of news; past the end code 0 with an empty list (the app's "no more")."""
    chunk, _ = store.page(store.data["news"], p.get("block", "0"))
    return {"news": [{k: n[k] for k in ("nid", "title", "name", "img", "time")} for n in chunk]}


@route("news")
def news(store, me, p):
    item = find(store.data["news"], "nid", p.get("nid", ""))
    if item is None:
        return store.error("101001", "此新聞已不存在")
    return {"news": {k: item[k] for k in ("nid", "title", "name", "time")}, "detail": item["detail"]}
