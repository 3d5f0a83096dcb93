// The replacement for the company's backend, for tests and local runs: sign-in.
package backend;

import com.google.gson.JsonObject;

final class LoginRoutes {

    /** The fields LoginActivity reads from a signed-in user (besides "token"). */
    private static final String[] FIELDS = {"UserId", "UserEmail", "UserType", "EntityId", "Firstname",
            "LastName", "Role", "Level", "MobileNo", "TenantId", "EmpModule"};

    private LoginRoutes() {
    }

    static void register(Backend backend) {
        // Body {"userId": email, "password": pass}; answers the user with a fresh token.
        backend.openRoute("POST", "/api/Login", request -> {
            JsonObject body = request.body.isJsonObject() ? request.body.getAsJsonObject() : new JsonObject();
            String email = Backend.text(body, "userId");
            String password = Backend.text(body, "password");
            for (JsonObject user : backend.table("Users")) {
                if (Backend.text(user, "UserEmail").equalsIgnoreCase(email)
                        && Backend.text(user, "Password").equals(password)) {
                    JsonObject data = new JsonObject();
                    for (String field : FIELDS) {
                        data.addProperty(field, Backend.text(user, field));
                    }
                    data.addProperty("token", backend.issueToken(user));
                    return data;
                }
            }
            throw new Backend.Refusal("Invalid user id or password");
        });
    }
}
