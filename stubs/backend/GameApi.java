/*
 * Part of the stand-in for the app's backend (it can't be had): the paths of the game area.
 */
package backend;

class GameApi {
    private final StandInServer server;

    GameApi(StandInServer server) {
        this.server = server;
    }

    void install() {
    }
}
