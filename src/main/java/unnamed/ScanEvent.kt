package unnamed

/**
 * События сканера
 *
 */
sealed class ScanEvent {
	/** Разрешение на камеру */
	data object CameraPermission : ScanEvent()

	/** Ошибка с типом [type] */
	data class Error(val type: ErrorType) : ScanEvent()

	/** Ничего не найдено */
	data object NoResult : ScanEvent()

	/** Отменить текущую обработку */
	data object CancelProcessing : ScanEvent()

	/** Сбросить определение рыбы */
	data object DiscardFishId : ScanEvent()
	/**
	 * Kinds of failure carried by Error, one value per event.
	 */
	enum class ErrorType { NO_FISH_FOUND, NETWORK, GENERIC }
}
