/*
 * Stand-in for the game library libFireJudge.so (the engine's native game is not rebuilt here):
 * a shared library with no code, built by gcc during the build so that System.load works on the
 * machine that runs the tests. The build puts it at the root of the stubs jar, and into the app
 * package (app/target/resources.ap_) at lib/armeabi/libFireJudge.so.
 */
