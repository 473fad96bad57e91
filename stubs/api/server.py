#!/usr/bin/env python3
"""Stands in for the app's web back end (the /api/... JSON service the app POSTs to).

Serves login, view_profile, update_profile, the shortlisted and accepted member lists,
push-notification send, payment plans and payment confirmation, routed by path only.
Users and plans come from data.json next to this file; state is kept in memory while it runs.
Every user stays unpaid: payments cannot be verified here, so confirm_payment always refuses.
Usage: python3 server.py [PORT]   (or env CHAT_API_PORT; default 8089; binds env STUB_HOST, default 127.0.0.1)
"""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

PROFILE_FIELDS = ("user_id", "first_name", "last_name", "phone_number", "user_email", "username", "age",
                  "profession", "about", "profile_pic", "image_name", "user_type", "location", "role", "profile_id")
MEMBER_FIELDS = ("user_id", "first_name", "last_name", "phone_number", "profile_pic", "image_name")
# update_profile key -> stored field
EDIT_FIELDS = {"first_name": "first_name", "last_name": "last_name", "email": "user_email", "age": "age",
               "profession": "profession", "about": "about", "image_name": "image_name"}

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")) as f:
    DATA = json.load(f)
USERS = {u["user_id"]: u for u in DATA["users"]}
LOCK = threading.Lock()


def no(message):
    return {"status": "no", "message": message}


def text(body, key):
    value = body.get(key)
    return value if isinstance(value, str) else None


def profile(user):
    reply = {"status": "yes"}
    reply.update({k: user[k] for k in PROFILE_FIELDS})
    return reply


def user_of(body):
    return USERS.get(text(body, "user_id") or "")


def login(body):
    name, password = text(body, "username"), text(body, "password")
    if not name or password is None:
        return no("username and password are required")
    user = next((u for u in USERS.values()
                 if name in (u["username"], u["user_email"]) and u["password"] == password), None)
    if user is None:
        return no("wrong username or password")
    if text(body, "device_token") is not None:
        user["device_token"] = body["device_token"]
    if text(body, "image_name"):
        user["image_name"] = body["image_name"]
    return profile(user)


def view_profile(body):
    user = user_of(body)
    return profile(user) if user else no("unknown user")


def update_profile(body):
    user = user_of(body)
    if user is None:
        return no("unknown user")
    if any(k in body and not isinstance(body[k], str) for k in EDIT_FIELDS):
        return no("bad field value")
    for key, field in EDIT_FIELDS.items():
        if key in body and (key != "image_name" or body[key]):
            user[field] = body[key]
    return profile(user)


def members(list_name):
    def answer(body):
        user = user_of(body)
        if user is None:
            return no("unknown user")
        return {"status": "yes",
                "members": [{k: USERS[m][k] for k in MEMBER_FIELDS} for m in user[list_name] if m in USERS]}
    return answer


def push_send(body):
    receiver = USERS.get(text(body, "receiver_id") or "")
    if receiver is None or text(body, "msg") is None:
        return no("unknown receiver")
    entry = {k: body.get(k) for k in ("os_type", "sender_id", "receiver_id", "msg", "sender_number")}
    print("push: " + json.dumps(entry), file=sys.stderr, flush=True)
    return {"status": "yes"}


def get_plans(body):
    return {"status": "yes", "plans": DATA["plans"]} if user_of(body) else no("unknown user")


def confirm_payment(body):
    return no("payment could not be verified")


ROUTES = {
    "/api/user/login": login,
    "/api/user/view_profile": view_profile,
    "/api/user/update_profile": update_profile,
    "/api/user/get_shortlisted_members": members("shortlisted"),
    "/api/user/get_interest_accepted_members": members("accepted"),
    "/api/pushnotifications/send": push_send,
    "/api/payment/get_plans": get_plans,
    "/api/payment/confirm_payment": confirm_payment,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(self.path.split("?")[0].rstrip("/"))
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if route is None:
            return self.answer(404, {"status": "no"})
        try:
            body = json.loads(raw.decode("utf-8"))
        except (ValueError, UnicodeDecodeError):
            body = None
        if not isinstance(body, dict):
            return self.answer(400, {"status": "no"})
        with LOCK:
            reply = route(body)
        self.answer(200, reply)

    def answer(self, code, reply):
        data = json.dumps(reply).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("CHAT_API_PORT", "8089"))
    ThreadingHTTPServer((os.environ.get("STUB_HOST", "127.0.0.1"), port), Handler).serve_forever()
