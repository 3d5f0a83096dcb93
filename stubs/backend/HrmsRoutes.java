// The replacement for the company's backend, for tests and local runs: the HRMS (staff records).
package backend;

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
    }
}
