package bilow

import app.context.ServiceHolder

/**
 * The service that the generated module "bilowEx" registers under its own name.
 */
class BilowExService : ServiceHolder()
