// The replacement for the company's backend, for tests and local runs: the HRMS (staff records).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class HrmsRoutes {

    private HrmsRoutes() {
    }

    static void register(Backend backend) {
        // ApiInterface.getHRMSEmployee: query UserId, EntityId, UserType, EmployeeId. Lists the HRMS
        // employees with that EmployeeId (all of them when none is given).
        backend.route("GET", "/api/EmployeeDetails/GetAllEmployeeDetailsForSearch/", request -> {
            String employeeId = request.param("EmployeeId");
            return employeeId.isEmpty() ? backend.table("HrmsEmployees")
                    : backend.where("HrmsEmployees", "EmployeeId", employeeId);
        });
        // ApiInterface.getSalesAgentByRole: query Role. The employees of that role, as Name and
        // EmployeeId (their EntityId, the id that leads and enquiries are assigned to).
        backend.route("GET", "/api/GetAllEmployeeNames_ByRole", request -> {
            JsonArray agents = new JsonArray();
            for (JsonObject user : backend.where("Users", "Role", request.param("Role"))) {
                JsonObject agent = new JsonObject();
                agent.addProperty("Name", Backend.text(user, "Firstname") + " " + Backend.text(user, "LastName"));
                agent.add("EmployeeId", user.get("EntityId"));
                agents.add(agent);
            }
            return agents;
        });
    }
}
