# Part of the stand-in for the app's backend: diamonds (points), packages, order numbers, Google Play / TWM purchases (never credited), payment log.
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
    return {"orderNo": number}


# The replacement cannot check a purchase with the store, so every purchase answers as failed, crediting nothing.
@route("googlePay")
@route("twmPay")
def unchecked_pay(store, me, p):
    return store.error("108005", "付款錯誤")


@route("get_payment_log")
def payment_log(store, me, p):
    chunk, n = store.page(list(reversed(me["point_log"])), p.get("page", "0"))
    if chunk:
        return {"log_list": chunk}
    return store.error("116", "目前沒有紀錄") if n == 0 else store.error("117", "沒有更多紀錄")
