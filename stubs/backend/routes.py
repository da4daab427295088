# Part of the stand-in for the app's backend: each area's table of routes.


def registry():
    """A table of routes (name -> (handler, needs a token)) and the decorator that fills it."""
    table = {}

    def route(name, auth=True):
        def wrap(fn):
            table[name] = (fn, auth)
            return fn
        return wrap
    return table, route
