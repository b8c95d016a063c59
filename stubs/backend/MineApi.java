/*
 * Part of the stand-in for the app's backend (it can't be had): the paths of the mine area.
 */
package backend;

class MineApi {
    private final StandInServer server;

    MineApi(StandInServer server) {
        this.server = server;
    }

    void install() {
    }
}
