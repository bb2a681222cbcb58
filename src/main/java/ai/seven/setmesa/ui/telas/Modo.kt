package ai.seven.setmesa.ui.telas

/** Qual dos quatro modos está aberto. */
enum class Modo { MESAS, BALCAO, PREPARO, FILA }
