# Part of the stand-in for the app's backend: diamonds (points), packages, orders, Google Play / TWM credit, payment log.
import routes

ROUTES, route = routes.registry()


def package(store, pid):
    for item in store.data["packages"]["items"]:
        if item["id"] == pid:
            return item
    return None


@route("getPoint")
def point(store, me, p):
    return {"point": str(me["point"])}


@route("initPay")
def init_pay(store, me, p):
    packages = store.data["packages"]
    return {"key": packages["key"], "item": packages["items"]}


@route("getOrderNo")
def order_no(store, me, p):
    item = package(store, p.get("id", ""))
    if item is None:
        return store.error("108003", "查無此商品")
    number = "EO%s%04d" % (store.now().strftime("%Y%m%d"), store.next_id("order"))
    store.orders[number] = {"orderNo": number, "member": me["id"], "package": item["id"], "paid": False,
                            "ts": store.ts()}
    return {"orderNo": number}


def credit(store, me, p, how, product):
    """Credits the ordered package's diamonds once, for an order of this member paid for its product."""
    order = store.orders.get(p.get("orderNo", ""))
    if order is None or order["member"] != me["id"]:
        return store.error("108001", "查無此訂單")
    if order["paid"]:
        return store.error("108002", "此訂單已處理")
    item = package(store, order["package"])
    if product != item["productId"]:
        return store.error("108004", "商品與訂單不符")
    order["paid"] = True
    order["how"] = how
    store.add_point(me, int(item["point"]), "pay", "儲值 %s 鑽（%s）" % (item["point"], how))
    return {"msg": "儲值成功", "point": str(me["point"])}


@route("googlePay")
def google_pay(store, me, p):
    if not p.get("google_token"):
        return store.error("108005", "付款資訊錯誤")
    return credit(store, me, p, "Google Play", p.get("google_productId", ""))


@route("twmPay")
def twm_pay(store, me, p):
    if not p.get("twmId"):
        return store.error("108005", "付款資訊錯誤")
    return credit(store, me, p, "台灣大哥大", p.get("productId", ""))


@route("get_payment_log")
def payment_log(store, me, p):
    chunk, n = store.page(list(reversed(me["point_log"])), p.get("page", "0"))
    if chunk:
        return {"log_list": chunk}
    return store.error("116", "目前沒有紀錄") if n == 0 else store.error("117", "沒有更多紀錄")
