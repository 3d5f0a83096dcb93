// The replacement for the company's backend, for tests and local runs: the HRMS (staff records).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class HrmsRoutes {

    private HrmsRoutes() {
    }

    static void register(Backend backend) {
        // ApiInterface.getHRMSEmployee: query UserId, EntityId, UserType, EmployeeId. When EmployeeId
        // is an HRMS employee, that employee's own record first and then the other HRMS employees;
        // none when it is not (the app's "is this user in HRMS" check); all when none is given.
        backend.route("GET", "/api/EmployeeDetails/GetAllEmployeeDetailsForSearch/", request -> {
            String employeeId = request.param("EmployeeId");
            if (employeeId.isEmpty()) {
                return backend.table("HrmsEmployees");
            }
            List<JsonObject> employees = backend.where("HrmsEmployees", "EmployeeId", employeeId);
            if (!employees.isEmpty()) {
                for (JsonObject employee : backend.table("HrmsEmployees")) {
                    if (!Backend.text(employee, "EmployeeId").equals(employeeId)) {
                        employees.add(employee);
                    }
                }
            }
            return employees;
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
