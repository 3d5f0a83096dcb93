// The replacement for the company's backend, for tests and local runs: the employee home: attendance, quiz, meetings and tasks.
package backend;

final class MeetingRoutes {

    private MeetingRoutes() {
    }

    static void register(Backend backend) {
    }
}
