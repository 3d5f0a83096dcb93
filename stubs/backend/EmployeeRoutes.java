// The replacement for the company's backend, for tests and local runs: the employee screens and service requests.
package backend;

final class EmployeeRoutes {

    private EmployeeRoutes() {
    }

    static void register(Backend backend) {
    }
}
