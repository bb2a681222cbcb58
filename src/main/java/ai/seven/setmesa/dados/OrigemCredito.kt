package ai.seven.setmesa.dados

/** De onde veio o crédito. */
enum class OrigemCredito { RECARGA, BONUS, CORTESIA, AJUSTE }
