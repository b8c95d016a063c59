/*
 * Part of the stand-in for the app's backend (it can't be had): the paths of the stats area.
 */
package backend;

class StatsApi {
    private final StandInServer server;

    StatsApi(StandInServer server) {
        this.server = server;
    }

    void install() {
    }
}
