/*
 * Part of the stand-in for the app's backend (it can't be had): the paths of the exam area.
 */
package backend;

class ExamApi {
    private final StandInServer server;

    ExamApi(StandInServer server) {
        this.server = server;
    }

    void install() {
    }
}
