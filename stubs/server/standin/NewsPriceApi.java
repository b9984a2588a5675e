package standin;

/** The stand-in's endpoints for this part of the app (see DealerServer). */
class NewsPriceApi {
	static void register(DealerServer server) {
	}
}
